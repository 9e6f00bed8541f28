package com.ob.obsmarthouse.common.bean.cloudbean;

/** A firmware the cloud offers (get_firmware: firmware[]): its id and name. */
public class UpdateBean {
    public int id;
    public String name;
}
