// Stands in for the time-select listener of the Android-PickerView library (com.bigkoo.pickerview),
// which no registry serves: it receives the date chosen in the picker.
package com.bigkoo.pickerview.d;

import android.view.View;

import java.util.Date;

public interface e {
    /** The chosen date and the view that confirmed it. */
    void a(Date date, View v);
}
