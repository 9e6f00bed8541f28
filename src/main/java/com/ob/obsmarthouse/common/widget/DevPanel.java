/*
 * Three-field input panel that reads red, green and blue as percentages and reports them scaled to
 * 0-255. Only the two-argument constructor inflates dev_panel and wires up the button, so
 * instances built with the other constructors have no inputs. On a click with a listener set, the
 * values are parsed and scaled, then either passed to onSure or rejected with a toast.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ob.obsmarthouse.R;

public class DevPanel extends LinearLayout{

    private OnSureListener sureListener;
    private EditText redInput;
    private EditText greenInput;
    private EditText blueInput;

    public DevPanel(Context context) {
        super(context);
    }

    public DevPanel(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no parent yet, getRootView() returns this panel, so the layout is inflated into it
        // and v is the panel itself.
        ViewGroup root = (ViewGroup) getRootView();
        View v = inflater.inflate(R.layout.dev_panel, root);
        bindViews(v);

    }
    private void bindViews(View v) {
        redInput = (EditText) v.findViewById(R.id.edt1);
        redInput.setBackgroundColor(getResources().getColor(R.color.scan_yellow));
        greenInput = (EditText) v.findViewById(R.id.edt2);
        greenInput.setBackgroundColor(getResources().getColor(R.color.blue));
        blueInput = (EditText) v.findViewById(R.id.edt3);
        blueInput.setBackgroundColor(getResources().getColor(R.color.red));
        Button btn = (Button) v.findViewById(R.id.btn);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sureListener != null) {
                    // An empty field counts as 0; non-numeric text makes Integer.valueOf throw
                    // NumberFormatException.
                    int red = TextUtils.isEmpty(redInput.getText().toString()) ? 0 : Integer.valueOf(redInput.getText().toString());
                    int green = TextUtils.isEmpty(greenInput.getText().toString()) ? 0 : Integer.valueOf(greenInput.getText().toString());
                    int blue = TextUtils.isEmpty(blueInput.getText().toString()) ? 0 : Integer.valueOf(blueInput.getText().toString());
                    // Scales a percentage to 0-255 and truncates: 50 gives 127, and 101 gives 257,
                    // which is then rejected.
                    int sendRed = (int) (red *2.55f);
                    int sendGreen = (int) (green * 2.55f);
                    int sendBlue = (int) (blue * 2.55f);
                    // Only the upper bound is checked, and one channel above 255 rejects all
                    // three.
                    if (sendRed > 255 || sendGreen > 255 || sendBlue > 255) {
                        Toast.makeText(getContext(), "数值有效范围0-100", Toast.LENGTH_LONG).show();
                    } else {
                        Log.d("", "sendRed = " + sendRed + "sendGreen = " + sendGreen + "sendBlue = " + sendBlue);
                        sureListener.onSure(sendRed, sendGreen, sendBlue);
                    }
                }
            }
        });
    }

    public DevPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnSureListener{
         void onSure(int r, int g, int b);
    }

    /**
     * Replaces any earlier listener; with no listener set, a click does nothing, not even parsing.
     */
    public void setOnSureLsn(OnSureListener sureLsn) {
        this.sureListener = sureLsn;
    }

}
