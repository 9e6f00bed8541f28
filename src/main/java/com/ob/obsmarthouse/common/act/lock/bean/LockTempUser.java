/*
 * Holds one temporary lock user as a plain data object. The display getters at the end build text
 * from the stored fields without changing them.
 */
package com.ob.obsmarthouse.common.act.lock.bean;

import java.io.Serializable;

/** A temporary user of a smart lock (remote unlocking list[]): valid from start to end for times uses (isMax 1: unlimited). */
public class LockTempUser implements Serializable {
    private int id;
    private String pin;
    private String nickName;
    private String mobile;
    private String start;
    private String end;
    private int times;
    private int useTimes;
    private String pwd;
    private int isMax;
    private int isEnd;

    public int getId() {
        return id;
    }

    public String getPin() {
        return pin;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getTimes() {
        return times;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public String getPwd() {
        return pwd;
    }

    public int getIsMax() {
        return isMax;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setIsMax(int isMax) {
        this.isMax = isMax;
    }

    public String getShowTime() {
        // Joins the two stored strings as given: start "S" and end "E" give "S - E". A null field
        // appears as "null".
        return start + " - " + end;
    }

    public String getShowTimeLeft() {
        return end;
    }

    public String getShowTimes() {
        return String.valueOf(times);
    }

    /** The uses left. */
    public String getLoseTime() {
        // Computed from the two counts rather than stored. For example, times 5 and useTimes 2
        // give "3". The result is negative when useTimes exceeds times, and it is computed the
        // same way when isMax is 1.
        return String.valueOf(times - useTimes);
    }
}
