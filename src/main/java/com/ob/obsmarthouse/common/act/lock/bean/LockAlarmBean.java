/*
 * Holds one lock alarm record: an integer alarm code, a warning-time string and a numeric
 * timestamp. getShowStr maps the code to a localized label. Because the class is Serializable, the
 * record can be put into a Bundle or Intent as a Serializable extra.
 */
package com.ob.obsmarthouse.common.act.lock.bean;

import android.content.Context;

import com.ob.obsmarthouse.R;

import java.io.Serializable;

/**
 * Description: intelligent alarm bean
 */
public class LockAlarmBean implements Serializable {
    /**
     * Alarm code; getShowStr recognizes only the values 1 through 7.
     */
    private int operation;
    private String warnTime;

    private long timeStamp;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getWarnTime() {
        return warnTime;
    }

    public void setWarnTime(String warnTime) {
        this.warnTime = warnTime;
    }

    /**
     * Description: 显示信息
     */
    public String getShowStr(Context context) {
        // Starts as null, so any code outside 1..7 returns null instead of a label, including the
        // default 0 of a field that was never set.
        String result = null;
        switch (operation) {
            case 1://按键锁定警报
                result = context.getString(R.string.breaking_lock);
                break;
            case 2://胁迫警报
                result = context.getString(R.string.stress);
                break;
            case 3://多次校验警报
                result = context.getString(R.string.multiple_validation_failed);
                break;
            case 4://撬门警报
                result = context.getString(R.string.overdoor);
                break;
            case 5://反锁警报
                result = context.getString(R.string.back_lock);
                break;
            case 6://电量低
                result = context.getString(R.string.low_betty);
                break;
            case 7://反锁解除警报
                result = context.getString(R.string.back_lock_release);
                break;
        }
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
