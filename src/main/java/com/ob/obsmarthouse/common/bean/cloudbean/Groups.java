package com.ob.obsmarthouse.common.bean.cloudbean;

import java.util.List;

/**
 * A group of devices as the cloud lists it (query_group: groups[]); listed among the devices, so
 * it is one. group_style "00" is a group kept on a gateway.
 */
public class Groups extends DeviceConfig {
    private List<DeviceConfig> group_member;
    private String group_id;
    private String group_name;
    private String group_type;
    private String group_state;
    private String group_child_type;
    private String group_style;

    public Groups(List<DeviceConfig> group_member, String group_id, String group_name, String group_type,
                  String group_state, String group_child_type, String group_style, String obox_serial_id,
                  String groupAddr) {
        this.group_member = group_member;
        this.group_id = group_id;
        this.group_name = group_name;
        this.group_type = group_type;
        this.group_state = group_state;
        this.group_child_type = group_child_type;
        this.group_style = group_style;
        setObox_serial_id(obox_serial_id);
        setGroupAddr(groupAddr);
    }

    /** A group is known by its group id. */
    @Override
    public String getSerialId() {
        return group_id;
    }

    public List<DeviceConfig> getGroup_member() {
        return group_member;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_type() {
        return group_type;
    }

    public String getGroup_state() {
        return group_state;
    }

    public void setGroup_state(String group_state) {
        this.group_state = group_state;
    }

    public String getGroup_child_type() {
        return group_child_type;
    }

    public String getGroup_style() {
        return group_style;
    }
}
