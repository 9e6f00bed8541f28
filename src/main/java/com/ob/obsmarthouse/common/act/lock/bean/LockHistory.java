package com.ob.obsmarthouse.common.act.lock.bean;

import java.util.List;

/** The openings of a smart lock on one day (records[]): the date line and its records. */
public class LockHistory {
    private String dateLine;
    private List<LockHistoryBean> list;

    public String getDateLine() {
        return dateLine;
    }

    public List<LockHistoryBean> getList() {
        return list;
    }
}
