/*
 * Collects a time of day and a set of weekdays and encodes them into an 8-byte array, which is
 * passed to the subclass's onSubmit. An "every day" checkbox drives the seven day boxes. The
 * confirm button reads the picker and the boxes, builds the array, submits it and dismisses the
 * dialog.
 */
package com.ob.obsmarthouse.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.ob.obsmarthouse.R;

public abstract class TimeSelectDialog extends Dialog {

    public TimePicker timePicker;

    private CheckBox mondayBox;
    private CheckBox tuesdayBox;
    private CheckBox wednesdayBox;
    private CheckBox thursdayBox;
    private CheckBox fridayBox;
    private CheckBox saturdayBox;
    private CheckBox sundayBox;
    private CheckBox everyDayBox;
    private Button confirmButton;

    public TimeSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract void onSubmit(byte[] bytes);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_select);

        timePicker = (TimePicker) findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        confirmButton = (Button) findViewById(R.id.confirm);

        mondayBox = (CheckBox) findViewById(R.id.week_id).findViewById(R.id.week_checkbox_monday);
        tuesdayBox = (CheckBox) findViewById(R.id.week_id).findViewById(R.id.week_checkbox_tuesday);
        wednesdayBox = (CheckBox) findViewById(R.id.week_id).findViewById(R.id.week_checkbox_wednesday);
        thursdayBox = (CheckBox) findViewById(R.id.week_id).findViewById(R.id.week_checkbox_thursday);
        fridayBox = (CheckBox) findViewById(R.id.week_id).findViewById(R.id.week_checkbox_friday);
        saturdayBox = (CheckBox) findViewById(R.id.week_id).findViewById(R.id.week_checkbox_saturday);
        sundayBox = (CheckBox) findViewById(R.id.week_id).findViewById(R.id.week_checkbox_sunday);
        everyDayBox = (CheckBox) findViewById(R.id.week_id).findViewById(R.id.week_checkbox_ever);

        // Checking "every day" ticks all seven day boxes and locks them. Unchecking it clears and
        // unlocks them, so individual day choices are lost either way.
        everyDayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mondayBox.setChecked(isChecked);
                tuesdayBox.setChecked(isChecked);
                wednesdayBox.setChecked(isChecked);
                thursdayBox.setChecked(isChecked);
                fridayBox.setChecked(isChecked);
                saturdayBox.setChecked(isChecked);
                sundayBox.setChecked(isChecked);

                // Inverted so that the day boxes are enabled exactly when "every day" is off.
                isChecked = !isChecked;

                mondayBox.setEnabled(isChecked);
                tuesdayBox.setEnabled(isChecked);
                wednesdayBox.setEnabled(isChecked);
                thursdayBox.setEnabled(isChecked);
                fridayBox.setEnabled(isChecked);
                saturdayBox.setEnabled(isChecked);
                sundayBox.setEnabled(isChecked);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Byte 0 holds the days, byte 1 is always 0x08, byte 5 holds the hour (0 to 23,
                // since the picker is in 24-hour mode) and byte 6 the minute. Bytes 2 to 4 and 7
                // stay 0.
                byte[] tmp = new byte[8];
                if(everyDayBox.isChecked()){
                    // Every day is sent as 0x80, bit 7, which lies above the seven bits that
                    // packWeekdays can produce.
                    tmp[0] = (byte) 0x80;
                }else{
                    // The order fixes the bit positions: Saturday lands in bit 6, Friday in bit 5
                    // and so on down to Monday in bit 1, with Sunday in bit 0.
                    boolean[]  weeks = new boolean[] {
                            saturdayBox.isChecked(),
                            fridayBox.isChecked(),
                            thursdayBox.isChecked(),
                            wednesdayBox.isChecked(),
                            tuesdayBox.isChecked(),
                            mondayBox.isChecked(),
                            sundayBox.isChecked()
                    };
                    tmp[0] = (byte) packWeekdays(weeks);
                }

                tmp[1] = (byte) 0x08;

                // getCurrentHour and getCurrentMinute return boxed Integers, which are unboxed
                // here.
                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();

                tmp[5] = (byte) hour;
                tmp[6] = (byte) minute;

                onSubmit(tmp);
                dismiss();
            }
        });
    }

    // packs the flags into bits, the first flag being the highest bit
    private int packWeekdays(boolean[] weeks){
        int t = 0;
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i]){
                // For index i the weight is 2 << (length - i - 2), because subtraction binds
                // tighter than a shift; the last flag weighs 1. With 7 flags, index 0 gives 64,
                // index 5 gives 2 and index 6 gives 1. For example, Friday (index 1, 32) plus
                // Monday (index 5, 2) gives 34, or 0x22.
                t = t + (weeks.length - i > 1 ? 2 << weeks.length - i - 2 : 1);
            }
        }
        return t;
    }
}
