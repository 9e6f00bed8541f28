package com.ob.obsmarthouse.common.bean.cloudbean;

/** A user of a fingerprint reader (query_fingerprint_user: users[]): name and pin. */
public class FingerUser {
    private String name;
    private String pin;

    public String getName() {
        return name;
    }

    public String getPin() {
        return pin;
    }
}
