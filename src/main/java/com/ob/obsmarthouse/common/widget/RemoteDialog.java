/*
 * Lets the user pick a calendar date and packs it, together with an hour and minute fixed at
 * construction, into an eight-byte array. The array is passed to onDateTimeSelected, and then the
 * dialog closes. Only the date comes from the DatePicker; the time fields are the constructor
 * values unchanged.
 */
package com.ob.obsmarthouse.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.ob.obsmarthouse.R;

public abstract class RemoteDialog extends Dialog {
    private int hour;
    private int minute;
    private DatePicker datePicker;

    public RemoteDialog(Context context, int themeResId, int hour, int minute) {
        super(context, themeResId);
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_time_select);

        datePicker = (DatePicker) findViewById(R.id.datepicker);
        Button confirm = (Button) findViewById(R.id.confirm);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = datePicker.getYear();
                // DatePicker months are zero-based, so adding 1 gives 1 to 12.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();

                int h = hour;
                int min = minute;

                // Layout: index 1 holds 8, index 2 the year's last two digits, then month, day,
                // hour and minute in indexes 3 to 6; indexes 0 and 7 stay zero.
                byte[] b = new byte[8];
                b[1] = ((byte) 8);
                // substring(2) drops the first two digits of a four-digit year, so a year written
                // 20xy stores the number xy.
                b[2] = ((byte) Integer.parseInt(String.valueOf(year).substring(2)));
                b[3] = ((byte) month);
                b[4] = ((byte) day);
                b[5] = ((byte) h);
                b[6] = ((byte) min);
                // The callback receives the array before dismiss is called.
                onDateTimeSelected(b);
                dismiss();
            }

        });
    }

    public abstract void onDateTimeSelected(byte[] date);


}
