/*
 * Dialog that picks a date and a time and passes them as one string to the subclass's
 * onDateTimeSelected. The pickers are looked up in onCreate, and the confirm button formats their
 * values, calls the callback and then dismisses the dialog.
 */
package com.ob.obsmarthouse.common.act.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ob.obsmarthouse.R;

public abstract class DateHourMinTimeDialog extends Dialog
{
    private DatePicker datePicker;

    private TimePicker timePicker;

    public DateHourMinTimeDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.date_hour_min_time_select);

        datePicker = (DatePicker) this.findViewById(R.id.datepicker);
        timePicker = (TimePicker) this.findViewById(R.id.time_picker);
        Button confirm = (Button) this.findViewById(R.id.confirm);

        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Builds "year-month-day hour:minute:00" with no zero padding; DatePicker months
                // start at 0, so month index 0 becomes 1, and hour 9 with minute 5 gives "9:5:00".
                StringBuilder builder = new StringBuilder();
                builder.append(datePicker.getYear()).append("-")
                        .append(datePicker.getMonth() + 1).append("-")
                        .append(datePicker.getDayOfMonth()).append(" ")
                        .append(timePicker.getCurrentHour().intValue()).append(":")
                        .append(timePicker.getCurrentMinute().intValue()).append(":00");

                String date = builder.toString();

                // The callback runs before dismiss, while the dialog is still showing.
                onDateTimeSelected(date);

                dismiss();
            }
        });
    }

    public abstract void onDateTimeSelected(String datetime);
}
