/*
 * Lets the user type an IPv4-style address into four EditText fields, one per dotted part, inside
 * a layout inflated into this LinearLayout. A TextWatcher on each field normalizes its text into
 * the matching part string and writes that part back into the field, so the fields and the four
 * part strings stay in step. Typing a third digit or a dot moves focus to the next field. Clearing
 * the second, third or fourth field moves focus back one field. getText joins the stored parts,
 * and setText splits an address and feeds each piece through the same watchers.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.NetworkUtils;

public class IPEditText extends LinearLayout {

    private EditText firstEdit;
    private EditText secondEdit;
    private EditText thirdEdit;
    private EditText fourthEdit;
    /**
     * Normalized text of each field, updated only by the watchers' onTextChanged; getText reads
     * these, not the EditTexts.
     */
    private String firstPart = "";
    private String secondPart = "";
    private String thirdPart = "";
    private String fourthPart = "";

    public IPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_ip_edit, this);
        firstEdit = (EditText) findViewById(R.id.et_first);
        secondEdit = (EditText) findViewById(R.id.et_second);
        thirdEdit = (EditText) findViewById(R.id.et_third);
        fourthEdit = (EditText) findViewById(R.id.et_fourth);
        // Watchers must be attached after the four fields are looked up, since each watcher refers
        // to neighbouring fields to move focus.
        setIPEditTextListener(context);
    }


    /**
     * Each call adds another set of four watchers; the constructor calls it once.
     */
    public void setIPEditTextListener(final Context context) {
        firstEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int count) {
                // A lone dot clears the part and returns early; afterTextChanged still runs and
                // writes the empty part back, so the dot disappears from the field.
                if (charSequence.toString().trim().equals(".")) {
                    firstPart = "";
                    return;
                } else if (charSequence.length() <= 2 && (!charSequence.toString().trim().contains("."))) {
                    firstPart = charSequence.toString().trim();
                } else {
                    if (charSequence.toString().trim().contains(".")) {
                        // Text with a dot has its last character dropped, so "12." typed at the
                        // end becomes "12".
                        firstPart = charSequence.toString().trim().substring(0, charSequence.length() - 1);

                    } else {

                        firstPart = charSequence.toString().trim();

                    }
                    //严格的限制
                    if (Integer.parseInt(firstPart) > 255) {
                        // Values above 255 are clamped, e.g. "300" becomes "255"; a three-digit
                        // value such as "192" passes through unchanged.
                        firstPart = "255";
                    }
                    // Reaching three characters or a dot completes the first part, so focus jumps
                    // to the second field.
                    secondEdit.setFocusable(true);
                    secondEdit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher is removed while writing back, so setText does not re-enter it; the
                // cursor is then put at the end of the normalized text.
                firstEdit.removeTextChangedListener(this);
                firstEdit.setText(firstPart);
                firstEdit.setSelection(firstEdit.length());
                firstEdit.addTextChangedListener(this);
            }
        });


        secondEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                // An emptied field, e.g. after backspacing its last digit, sends focus back to the
                // previous field before the normal parsing runs.
                if (charSequence.toString().length() == 0) {
                    firstEdit.setFocusable(true);
                    firstEdit.requestFocus();
                }
                if (charSequence.toString().trim().equals(".")) {
                    secondPart = "";
                    return;
                } else if (charSequence.length() <= 2 && (!charSequence.toString().trim().contains("."))) {
                    secondPart = charSequence.toString().trim();
                } else {
                    if (charSequence.toString().trim().contains(".")) {
                        secondPart = charSequence.toString().trim().substring(0, charSequence.length() - 1);

                    } else {

                        secondPart = charSequence.toString().trim();

                    }
                    if (Integer.parseInt(secondPart) > 255) {
                        secondPart = "255";
                    }

                    // As in the first field, a completed part moves focus to the third field.
                    thirdEdit.setFocusable(true);
                    thirdEdit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                secondEdit.removeTextChangedListener(this);
                secondEdit.setText(secondPart);
                secondEdit.setSelection(secondPart.length());
                secondEdit.addTextChangedListener(this);
            }
        });

        thirdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                if (charSequence.toString().length() == 0) {
                    secondEdit.setFocusable(true);
                    secondEdit.requestFocus();
                }
                if (charSequence.toString().trim().equals(".")) {
                    thirdPart = "";
                    return;
                } else if (charSequence.length() <= 2 && (!charSequence.toString().trim().contains("."))) {
                    thirdPart = charSequence.toString().trim();
                } else {
                    if (charSequence.toString().trim().contains(".")) {
                        thirdPart = charSequence.toString().trim().substring(0, charSequence.length() - 1);

                    } else {

                        thirdPart = charSequence.toString().trim();

                    }
                    if (Integer.parseInt(thirdPart) > 255) {
                        thirdPart = "255";
                    }

                    fourthEdit.setFocusable(true);
                    fourthEdit.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                thirdEdit.removeTextChangedListener(this);
                thirdEdit.setText(thirdPart);
                thirdEdit.setSelection(thirdPart.length());
                thirdEdit.addTextChangedListener(this);
            }
        });

        fourthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int count) {
                if (charSequence.toString().length() == 0) {
                    thirdEdit.setFocusable(true);
                    thirdEdit.requestFocus();
                }
                if (charSequence.toString().trim().equals(".")) {
                    fourthPart = "";
                    return;
                } else if (charSequence.length() <= 2 && (!charSequence.toString().trim().contains("."))) {
                    fourthPart = charSequence.toString().trim();
                } else {
                    if (charSequence.toString().trim().contains(".")) {
                        fourthPart = charSequence.toString().trim().substring(0, charSequence.length() - 1);

                    } else {

                        fourthPart = charSequence.toString().trim();

                    }
                    // Unlike the other fields, a completed part here is clamped but focus stays,
                    // as there is no next field.
                    if (Integer.parseInt(fourthPart) > 255) {
                        fourthPart = "255";
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                fourthEdit.removeTextChangedListener(this);
                fourthEdit.setText(fourthPart);
                fourthEdit.setSelection(fourthPart.length());
                fourthEdit.addTextChangedListener(this);
            }
        });
    }

    public String getText() {

        if (!NetworkUtils.areNotEmpty(firstPart, secondPart, thirdPart, fourthPart)) {
            return null;
        }
        return firstPart + "." + secondPart + "." + thirdPart + "." + fourthPart;

    }

    public void setText(String ip) {
        // Null or empty input leaves the fields and parts unchanged.
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        // The dot is escaped because split takes a regex; trailing empty pieces are dropped, so
        // "1.2.3." yields three pieces and is ignored.
        String[] values = ip.split("\\.");
        if (values.length == 4) {
            // Each setText fires that field's watcher, which normalizes the piece and updates the
            // part string, so a piece like "300" is stored as "255".
            firstEdit.setText(values[0]);
            secondEdit.setText(values[1]);
            thirdEdit.setText(values[2]);
            fourthEdit.setText(values[3]);
        }
    }

}
