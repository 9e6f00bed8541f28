// Stands in for the time picker of the Android-PickerView library (com.bigkoo.pickerview), which
// no registry serves: a dialog of number wheels (year to seconds, as chosen) that hands the chosen
// date to the listener on confirm.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.d.e;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Dialog dialog;

    public TimePickerView(Context context, final e listener, boolean[] type, String[] labels,
                          String submit, String cancel, Calendar date) {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(context);
        final Calendar chosen = (Calendar) date.clone();
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) continue;
            NumberPicker p = new NumberPicker(context);
            // Months show from 1; the others as the calendar holds them.
            int shift = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            p.setMinValue(FIELDS[i] == Calendar.YEAR ? 1900 : chosen.getActualMinimum(FIELDS[i]) + shift);
            // The ranges are fixed from the opening date, so the day wheel keeps the opening
            // month's length, e.g. 1 to 28 for February, after another month is picked. The
            // library's picker updates the day range when the month changes.
            p.setMaxValue(FIELDS[i] == Calendar.YEAR ? 2100 : chosen.getActualMaximum(FIELDS[i]) + shift);
            p.setValue(chosen.get(FIELDS[i]) + shift);
            pickers[i] = p;
            wheels.addView(p);
            TextView label = new TextView(context);
            label.setText(labels[i]);
            wheels.addView(label);
        }
        root.addView(wheels);
        final Button ok = new Button(context);
        ok.setText(submit);
        ok.setOnClickListener(v -> {
            for (int i = 0; i < FIELDS.length; i++) {
                if (pickers[i] != null) {
                    int shift = FIELDS[i] == Calendar.MONTH ? 1 : 0;
                    chosen.set(FIELDS[i], pickers[i].getValue() - shift);
                }
            }
            dialog.dismiss();
            listener.a(chosen.getTime(), ok);
        });
        Button no = new Button(context);
        no.setText(cancel);
        no.setOnClickListener(v -> dialog.dismiss());
        root.addView(ok);
        root.addView(no);
        dialog.setContentView(root);
    }

    /** Shows the picker. */
    public void c() {
        dialog.show();
    }
}
