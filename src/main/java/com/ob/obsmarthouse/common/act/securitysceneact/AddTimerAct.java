/*
 * Builds one timing task for the security scene in HomeCache and sends it as the
 * "addOrUpdate_timing_task" request. The user picks start and end times, the repeat days, and
 * whether the scene is enabled or disabled. The save button checks that both minutes sit on a
 * 15-minute mark and offers to round them; getNodes then validates the choice, fills timeWatcher
 * and sends the request. buildParams turns timeWatcher into request parameters, and onResult
 * closes the screen with result -1 for that request. The listeners set up in initView write
 * sceneStatus and the checkbox states, and the task builder reads them.
 */
package com.ob.obsmarthouse.common.act.securitysceneact;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.TimeWatcher;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.AddTimerBaseBinding;

import java.util.List;

import org.apache.http.NameValuePair;

public class AddTimerAct extends ApiActivity
{

    /**
     * Weekday boxes come from the weekSelect view in initView; encodeTime and noDaySelected read
     * them.
     */
    private CheckBox mondayBox;
    private CheckBox tuesdayBox;
    private CheckBox wednesdayBox;
    private CheckBox thursdayBox;
    private CheckBox fridayBox;
    private CheckBox saturdayBox;
    private CheckBox sundayBox;
    /**
     * Checking this box checks and locks all seven weekday boxes; encodeTime then ignores them and
     * sets only the top bit of the day byte.
     */
    private CheckBox everyDayBox;
    private AddTimerBaseBinding binding;




    /**
     * Task data that getNodes fills just before the request and buildParams reads.
     */
    private TimeWatcher timeWatcher = new TimeWatcher();
    /**
     * Holds "01" while the enable box is checked and "00" while the disable box is; it starts as
     * "01" to match the enable box being checked in initView.
     */
    private String sceneStatus = "01";


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding= DataBindingUtil.setContentView(this, R.layout.add_timer_act);
        binding.titleBar.setTitle(this.getString(R.string.add_timer), this.getResources().getDrawable(R.drawable.back), this.getString(R.string.save));
        binding.startTimePicker.setIs24HourView(true);
        binding.endTimePicker.setIs24HourView(true);


        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener()
        {
            @Override
            public void onLeftClick() {
                AddTimerAct.this.setResult(0);
                AddTimerAct.this.finish();
            }
        });
        // Save: if either minute is off a 15-minute mark, a dialog offers to round both.
        // Confirming rounds them with alignMinute and continues; cancelling leaves the screen as
        // it is. Times already on a mark go straight to getNodes.
        binding.titleBar.setRightOnClickLsn(new TopTitle.RightClickListener()
        {
            @Override
            public void onRightClick() {
                if (!AddTimerAct.this.isOnInterval(AddTimerAct.this.binding.startTimePicker,
                        AddTimerAct.this.binding.endTimePicker,
                        15))
                {
                    AddTimerAct.this.showActionDialog(1,
                            null,
                            AddTimerAct.this.getString(R.string.make_goaltime_tips),
                            null,
                            AddTimerAct.this.getString(R.string.sure),
                            null, new TextImageDialog.OnDialogClickListener()
                            {
                                @Override
                                public void onConfirm() {
                                    AddTimerAct.this.alignMinute(AddTimerAct.this.binding.startTimePicker);
                                    AddTimerAct.this.alignMinute(AddTimerAct.this.binding.endTimePicker);
                                    AddTimerAct.this.getNodes();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }else {
                    AddTimerAct.this.getNodes();
                }

            }
        });
        // This check is set before the listener is attached, so it does not run the listener;
        // sceneStatus already holds the matching "01".
        binding.securityEnableBox.setChecked(true);
        // The two status boxes work as a pair: checking one unchecks the other and disables
        // itself, so the choice changes only by checking the other box.
        binding.securityEnableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sceneStatus = isChecked ? "01" : "00";
                binding.securityDisableBox.setChecked( !isChecked);
                binding.securityEnableBox.setEnabled( !isChecked);
            }
        });
        binding.securityDisableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                sceneStatus = isChecked ? "00" : "01";
                binding.securityEnableBox.setChecked( !isChecked);
                binding.securityDisableBox.setEnabled( !isChecked);
            }
        });
        binding.weekSelect.findViewById(R.id.repeat_tv).setVisibility(View.GONE);
        mondayBox = (CheckBox) binding.weekSelect.findViewById(R.id.week_checkbox_monday);
        tuesdayBox = (CheckBox) binding.weekSelect.findViewById(R.id.week_checkbox_tuesday);
        wednesdayBox = (CheckBox) binding.weekSelect.findViewById(R.id.week_checkbox_wednesday);
        thursdayBox = (CheckBox) binding.weekSelect.findViewById(R.id.week_checkbox_thursday);
        fridayBox = (CheckBox) binding.weekSelect.findViewById( R.id.week_checkbox_friday);
        saturdayBox = (CheckBox) binding.weekSelect.findViewById(R.id.week_checkbox_saturday);
        sundayBox = (CheckBox) binding.weekSelect.findViewById(R.id.week_checkbox_sunday);
        everyDayBox = (CheckBox) binding.weekSelect.findViewById(R.id.week_checkbox_ever);
        // Unchecking the every-day box clears all seven weekday boxes and re-enables them, so
        // single days can be picked again.
        everyDayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mondayBox.setChecked( isChecked);
                tuesdayBox.setChecked( isChecked);
                wednesdayBox.setChecked( isChecked);
                thursdayBox.setChecked( isChecked);
                fridayBox.setChecked( isChecked);
                saturdayBox.setChecked( isChecked);
                sundayBox.setChecked( isChecked);
                mondayBox.setEnabled( !isChecked);
                tuesdayBox.setEnabled( !isChecked);
                wednesdayBox.setEnabled( !isChecked);
                thursdayBox.setEnabled( !isChecked);
                fridayBox.setEnabled( !isChecked);
                saturdayBox.setEnabled( !isChecked);
                sundayBox.setEnabled( !isChecked);
            }
        });
    }

    @Override
    protected void onRoleZero() {

    }

    @Override
    protected void onRoleOne() {

    }

    @Override
    protected void onRoleTwo() {

    }

    @Override
    protected void onRoleThree() {

    }

    /**
     * Back leaves without saving: result 0 (RESULT_CANCELED) and no request.
     */
    @Override
    public void onBackPressed() {
        this.setResult(0);
        this.finish();
        super.onBackPressed();

    }

    @Override
    public void onMessage(Message message) {

    }

    /**
     * Equal start and end times, or no day at all, stop with a toast and keep the screen open.
     * Otherwise timeWatcher gets id 0, interval 15, the security scene's number and sceneStatus.
     * regulation holds the encoded days and start time, and count holds the number of 15-minute
     * slots from start to end.
     */
    private void getNodes(){
        if (this.isSameTime(this.binding.startTimePicker, this.binding.endTimePicker)) {
            this.showToast(this.getString(R.string.time_equal));
        }else if (this.noDaySelected()) {
            this.showToast(this.getString(R.string.check_day_tips));
        } else {
            this.timeWatcher.setAutoModify("00");
            this.timeWatcher.setId(0);
            this.timeWatcher.setScene_number(HomeCache.getSecurityScene().getScene_number());
            this.timeWatcher.setInterval(15);
            this.timeWatcher.setSceneStatus(this.sceneStatus);
            String regulation = this.encodeTime(this.binding.startTimePicker);
            this.timeWatcher.setRegulation(regulation);
            int count =  this.countIntervals(this.binding.startTimePicker, this.binding.endTimePicker);
            this.timeWatcher.setCount(count);

                // This API name must match the one checked in buildParams and onResult.
                RequestSender.send(this, "addOrUpdate_timing_task");

        }

    }

    /**
     * True only when both minutes are multiples of interval; hours are not checked. With interval
     * 15, 8:30 and 9:45 pass, but 8:20 does not.
     */
    private boolean isOnInterval(TimePicker timePicker, TimePicker timePicker2, int interval) {
        int startMinute = timePicker.getCurrentMinute();
        int endMinute = timePicker2.getCurrentMinute();
        return startMinute % interval == 0 && endMinute % interval == 0;
    }

    /**
     * Rounds the minute to the nearest 15-minute mark; a remainder of 8 or less rounds down. 10:52
     * (remainder 7) becomes 10:45, 10:54 (remainder 9) becomes 11:00 with the hour advanced, and
     * 23:54 becomes 0:00 because the hour wraps modulo 24.
     */
    private void alignMinute(TimePicker timePicker) {
        int minute = timePicker.getCurrentMinute();
        int offset = minute % 15;
        if (offset != 0) {
            boolean exceedTime = offset > 8;
            if (exceedTime && minute - offset + 15 == 60) {
                timePicker.setCurrentHour((timePicker.getCurrentHour() + 1) % 24);
            }
            timePicker.setCurrentMinute(exceedTime ? (minute - offset + 15) % 60 : minute - offset);
        }

    }

    private boolean isSameTime(TimePicker timePicker, TimePicker timePicker2) {
        int startHour = timePicker.getCurrentHour();
        int startMinute = timePicker.getCurrentMinute();
        int endHour = timePicker2.getCurrentHour();
        int endMinute = timePicker2.getCurrentMinute();
        return startHour == endHour && startMinute == endMinute;
    }

    /**
     * Sets bit (length - 1 - i) for each true entry, so the first entry is the highest bit. With
     * the seven-entry array from encodeTime, Saturday is 0x40 and Sunday is 0x01; Monday plus
     * Friday gives 2 + 32 = 34.
     */
    private int encodeWeekdays(boolean[] weekdays) {
        int daysCode = 0;

        for(int i = 0; i < weekdays.length; ++i) {
            if (weekdays[i]) {
                daysCode += 1 << weekdays.length - i - 1;
            }
        }

        return daysCode;
    }

    /**
     * Returns the span in 15-minute slots and adds a full day of 96 slots when the end is not
     * after the start. 8:00 to 9:30 gives (570 - 480) / 15 = 6; 22:00 to 1:00 gives (60 - 1320) /
     * 15 + 96 = -84 + 96 = 12. getNodes calls it only once both minutes are on 15-minute marks and
     * the times differ, so the division is exact.
     */
    private int countIntervals(TimePicker timePicker, TimePicker timePicker2) {
        int startHour = timePicker.getCurrentHour();
        int startMinute = timePicker.getCurrentMinute();
        int endHour = timePicker2.getCurrentHour();
        int endMinute = timePicker2.getCurrentMinute();
        int startTime = startHour * 60 + startMinute;
        int endTime = endHour * 60 + endMinute;
        return startTime < endTime ? (endTime - startTime) / 15 : (endTime - startTime) / 15 + 96;
    }

    /**
     * Fills an eight-byte array and passes it to HexUtils.bytesToHex. Byte 0 holds the days, byte
     * 1 the fixed value 8, and bytes 5 and 6 the start hour and minute; the rest stay zero. The
     * end time is not in it, because getNodes carries it as the slot count.
     */
    private String encodeTime(TimePicker timePicker) {
        byte[] bytes = new byte[8];
        if (this.everyDayBox.isChecked()) {
            bytes[0] = -128;
        } else {
            // This order decides which bit each day takes in encodeWeekdays.
            boolean[] week = new boolean[]{this.saturdayBox.isChecked(),
                    this.fridayBox.isChecked(), this.thursdayBox.isChecked(),
                    this.wednesdayBox.isChecked(),this.tuesdayBox.isChecked(),
                    this.mondayBox.isChecked(), this.sundayBox.isChecked()};
            bytes[0] = (byte)this.encodeWeekdays(week);
        }

        bytes[1] = 8;
        int startHour = timePicker.getCurrentHour();
        int startMinute = timePicker.getCurrentMinute();
        bytes[5] = (byte)startHour;
        bytes[6] = (byte)startMinute;
        return HexUtils.bytesToHex(bytes);
    }

    /**
     * True when none of the eight boxes is checked; the every-day box alone counts as a selection.
     */
    private boolean noDaySelected() {
        return !this.saturdayBox.isChecked() && !this.fridayBox.isChecked()
                && !this.thursdayBox.isChecked() && !this.wednesdayBox.isChecked()
                && !this.tuesdayBox.isChecked() && !this.mondayBox.isChecked()
                && !this.sundayBox.isChecked() && !this.everyDayBox.isChecked();
    }

    @Override
    public void onStart(String apiName) {
        // Shows the base class dialog, without title or text, for any API name.
        this.showDialog(null, null, true);
    }

    @Override
    public List<NameValuePair> buildParams(String apiName) {
        // Matches the name by hash first and confirms it with equals. Any other name leaves index
        // at -1 and returns null, so only the timing task request gets parameters.
        byte index = -1;
        switch(apiName.hashCode()) {
            case -2131388568:
                if (apiName.equals("addOrUpdate_timing_task")) {
                    index = 0;
                }
            default:
                switch(index) {
                    case 0:
                        return ApiParams.buildTimingTaskParams(this.timeWatcher);
                    default:
                        return null;
                }
        }
    }

    @Override
    public void onResult(String apiName, String desc) {
        // Same hash-then-equals matching as buildParams.
        byte index = -1;
        switch(apiName.hashCode()) {
            case -2131388568:
                if (apiName.equals("addOrUpdate_timing_task")) {
                    index = 0;
                }
            default:
                switch(index) {
                    case 0:
                        // A saved timing task closes the screen with result -1 (RESULT_OK).
                        // Other API names are ignored.
                        this.setResult(-1);
                        this.finish();
                    default:
                }
        }
    }
}
