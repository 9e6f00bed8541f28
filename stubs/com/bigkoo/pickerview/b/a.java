// Stands in for the time-picker builder of the Android-PickerView library (com.bigkoo.pickerview),
// which no registry serves: collects the settings and builds a TimePickerView.
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.e;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class a {
    private final Context context;
    private final e listener;
    private boolean[] type = {true, true, true, false, false, false};
    private String[] labels = {"", "", "", "", "", ""};
    private String submit = "OK";
    private String cancel = "Cancel";
    private Calendar date = Calendar.getInstance();

    public a(Context context, e listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which fields show: year, month, day, hours, minutes, seconds. */
    public a a(boolean[] type) {
        this.type = type;
        return this;
    }

    /** The unit labels of the six fields. */
    public a a(String year, String month, String day, String hours, String minutes, String seconds) {
        labels = new String[] {year, month, day, hours, minutes, seconds};
        return this;
    }

    /** Text of the confirm button. */
    public a a(String submit) {
        this.submit = submit;
        return this;
    }

    /** Text of the cancel button. */
    public a b(String cancel) {
        this.cancel = cancel;
        return this;
    }

    /** The date the picker opens at. */
    public a a(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerView a() {
        return new TimePickerView(context, listener, type, labels, submit, cancel, date);
    }
}
