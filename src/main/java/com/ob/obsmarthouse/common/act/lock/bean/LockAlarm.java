package com.ob.obsmarthouse.common.act.lock.bean;

import java.util.List;

/** The alarms of a smart lock on one day (warnRecord[]): the date line and its alarms. */
public class LockAlarm {
    private String dateLine;
    private List<LockAlarmBean> list;

    public String getDateLine() {
        return dateLine;
    }

    public List<LockAlarmBean> getList() {
        return list;
    }
}
