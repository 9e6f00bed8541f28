package com.ob.obsmarthouse.common.act.lock.bean;

/** Whether one kind of lock alarm (value) is pushed (enable 1) (query_intelligent_push_list). */
public class LockPush {
    private Integer value;
    private int enable;

    public Integer getValue() {
        return value;
    }

    public int getEnable() {
        return enable;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
