package com.ob.obsmarthouse.common.bean.cloudbean;

/** One use of a fingerprint reader (query_finger_log): user name, type and time in epoch seconds. */
public class FingerLog {
    private String name;
    private String type;
    private String useTime;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUseTime() {
        return useTime;
    }
}
