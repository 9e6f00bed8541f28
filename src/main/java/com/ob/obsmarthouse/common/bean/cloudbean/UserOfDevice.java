package com.ob.obsmarthouse.common.bean.cloudbean;

/** A user a device is shared with (share_child_list: childs[]). */
public class UserOfDevice {
    private int id;
    private String nickname;
    private String userName;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserName() {
        return userName;
    }
}
