/*
 * Holds one room as plain serializable data, with a getter and setter for each field; checked is
 * only a selection mark for the screen.
 */
package com.ob.obsmarthouse.common.bean;

import java.io.Serializable;

/**
 * A room as the cloud lists it (query_location: locations[]): its id (location), building, room
 * name and the picture's download url.
 */
public class Position implements Serializable {
    private String location;
    private String building;
    private String room;
    private String downloadUrl;
    /**
     * Marked transient, so Java serialization leaves it out, and a deserialized room comes back
     * with checked false.
     */
    private transient boolean checked;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
