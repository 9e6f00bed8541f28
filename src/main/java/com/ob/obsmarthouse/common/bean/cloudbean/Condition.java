/*
 * Holds one scene condition as serializable data. condition, conditionID, condition_type,
 * device_type and device_child_type have getters, while addr, obox_serial_id, serialId and oboxs
 * can only be set. equals and hashCode identify a condition by its condition bytes, condition_type
 * and serialId together.
 */
package com.ob.obsmarthouse.common.bean.cloudbean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * One trigger of a cloud scene: condition_type ("00" time, "01" device, "02" remote...), the
 * condition bytes in hex, the device it watches, and the gateways a remote is bound to (oboxs).
 */
public class Condition implements Serializable {
    private String condition;
    private String conditionID;
    private String condition_type;
    private String device_type;
    private String device_child_type;
    private String addr;
    private String obox_serial_id;
    private String serialId;
    /**
     * The gateway serial list of a remote condition; it plays no part in equals.
     */
    private List<String> oboxs;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Condition)) return false;
        Condition c = (Condition) o;
        // Two conditions with the same bytes and type on the same device are equal even if their
        // conditionID, device types, addr or gateway list differ. Through Objects.equals, a null
        // matches a null.
        return Objects.equals(condition, c.condition) && Objects.equals(condition_type, c.condition_type)
                && Objects.equals(serialId, c.serialId);
    }

    @Override
    public int hashCode() {
        // Built from exactly the fields equals compares, so equal conditions hash alike in sets
        // and maps.
        return Objects.hash(condition, condition_type, serialId);
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getConditionID() {
        return conditionID;
    }

    public void setConditionID(String conditionID) {
        this.conditionID = conditionID;
    }

    public String getCondition_type() {
        return condition_type;
    }

    public void setCondition_type(String condition_type) {
        this.condition_type = condition_type;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_child_type() {
        return device_child_type;
    }

    public void setDevice_child_type(String device_child_type) {
        this.device_child_type = device_child_type;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setObox_serial_id(String obox_serial_id) {
        this.obox_serial_id = obox_serial_id;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public void setOboxs(List<String> oboxs) {
        this.oboxs = oboxs;
    }
}
