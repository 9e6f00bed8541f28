/*
 * Plain mutable holder for one timed task: four ints and three strings, each with a getter and a
 * setter that stores the value unchecked. Unlike the other classes in its package it does not
 * implement Serializable.
 */
package com.ob.obsmarthouse.common.bean.cloudbean.securityscene;

/** A timer of a security scene (query_timing_task: tasks[]). */
public class TimeWatcher {
    /**
     * Same field name that SecurityScene and SceneNode use for their scene number.
     */
    private int scene_number;
    private int count;
    private int interval;
    private String regulation;
    private int id;
    private String autoModify;
    private String sceneStatus;

    public int getScene_number() {
        return scene_number;
    }

    public int getCount() {
        return count;
    }

    public int getInterval() {
        return interval;
    }

    public String getRegulation() {
        return regulation;
    }

    public int getId() {
        return id;
    }

    public String getAutoModify() {
        return autoModify;
    }

    public String getSceneStatus() {
        return sceneStatus;
    }

    public void setScene_number(int scene_number) {
        this.scene_number = scene_number;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRegulation(String regulation) {
        this.regulation = regulation;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAutoModify(String autoModify) {
        this.autoModify = autoModify;
    }

    public void setSceneStatus(String sceneStatus) {
        this.sceneStatus = sceneStatus;
    }
}
