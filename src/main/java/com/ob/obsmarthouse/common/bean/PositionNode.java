package com.ob.obsmarthouse.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Something that can be placed on a room's picture (a device or a gateway): its type and its
 * x, y there. The cloud names the type device_type.
 */
public abstract class PositionNode implements Serializable {
    private String device_type;
    @SerializedName(value = "x_axis", alternate = "x") // as set_device_location sends it
    private int x;
    @SerializedName(value = "y_axis", alternate = "y")
    private int y;
    private transient boolean edit;
    private transient boolean checked;

    public abstract String getSerialId();

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
