/*
 * Holds one lock operation record: who acted, an integer operation code, an open-time string and a
 * timestamp. getShowStr maps the code to a localized label and puts the nickname in front of it,
 * giving a single line of display text. Like the alarm record, the class is Serializable.
 */
package com.ob.obsmarthouse.common.act.lock.bean;

import android.content.Context;

import com.ob.obsmarthouse.R;

import java.io.Serializable;

/**
 * Description: intelligent door lock record bean
 */
public class LockHistoryBean implements Serializable {
    private String nickName;
    /**
     * Operation code; getShowStr maps only the values 1 through 13 to labels.
     */
    private int operation;
    private String openTime;

    /**
     * Stored separately from openTime, and nothing in this class derives one value from the other.
     */
    private long timeStamp;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    /**
     * Returns the nickname followed directly by the label, with no separator. For example,
     * nickName "Guest" with operation 2 gives "Guest" joined to the fingerprint string.
     */
    public String getShowStr(Context context) {
        // For a code outside 1..13, result stays null and the concatenation below appends the text
        // "null". A null nickName also becomes the text "null".
        String result = null;
        switch (operation) {
            case 1://pwd
                result = context.getString(R.string.pwd);
                break;
            case 2://finger
                result = context.getString(R.string.fingerprint);
                break;
            case 3://card
                result = context.getString(R.string.card);
                break;
            case 4://key
                result = context.getString(R.string.key_open_lock);
                break;
            case 5://telecontrol
                result = context.getString(R.string.telecontrol);
                break;
            case 6://APP remote opening
                result = context.getString(R.string.remote_open_lock);
                break;
            case 7://Modify door password
                result = context.getString(R.string.modify_lock_pwd);
                break;
            case 8://delete user
                result = context.getString(R.string.delete_user);
                break;
            case 9://close lock
                result = context.getString(R.string.close_lock);
                break;
            case 10://regi suc
                result = context.getString(R.string.regi_suc);
                break;
            case 11://offLine pwd
                result = context.getString(R.string.off_line_pwd);
                break;
            case 12://indoorUnLocking
                result = context.getString(R.string.indoor_unlocking);
                break;
            case 13://remoteUnLocking
                result = context.getString(R.string.remote_unlocking);
                break;
        }
        return nickName + result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
