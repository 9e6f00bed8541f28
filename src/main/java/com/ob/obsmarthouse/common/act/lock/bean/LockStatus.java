package com.ob.obsmarthouse.common.act.lock.bean;

/** A smart lock's state (query_intelligent_fingerHome): type, battery, isAuth (positive: authorised). */
public class LockStatus {
    private int type;
    private int betty;
    private int isAuth;

    public int getType() {
        return type;
    }

    public int getBetty() {
        return betty;
    }

    public int getIsAuth() {
        return isAuth;
    }
}
