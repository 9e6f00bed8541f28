/*
 * Holds one lock user as plain serializable data: pin, nick name, mobile and an identity number,
 * each with a getter and setter. It also has a stress-password number that has no setter and is
 * only read through hasStressPwd.
 */
package com.ob.obsmarthouse.common.act.lock.bean;

import java.io.Serializable;

/** A user of a smart lock (useringRecord: list[]); identity 0 user, 1 admin; stressPwd 1 when a stress password is set. */
public class LockUser implements Serializable {
    private String pin;
    private String nickName;
    private String mobile;
    private int identity;
    private int stressPwd;

    public String getPin() {
        return pin;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIdentity() {
        return identity;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    /**
     * Only the exact value 1 counts, so 0 or any other number reads as no stress password.
     */
    public boolean hasStressPwd() {
        return stressPwd == 1;
    }
}
