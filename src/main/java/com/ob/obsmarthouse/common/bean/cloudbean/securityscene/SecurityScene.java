/*
 * Mutable holder for one security scene; being Serializable, it carries its SceneNode and
 * SensorNode lists through Java serialization, though their transient name and type fields are
 * lost on the way.
 */
package com.ob.obsmarthouse.common.bean.cloudbean.securityscene;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A security scene (query_security_scene: securityScene[]): number, name, scenes it starts, sensors it watches, status "01" on, msgAlter. */
public class SecurityScene implements Serializable {
    private int scene_number;
    private String sceneName;
    /**
     * Both lists start empty so getters on a new object never return null, but the setters store
     * whatever list they get, null included.
     */
    private List<SceneNode> scenes = new ArrayList<>();
    private List<SensorNode> sensors = new ArrayList<>();
    private String status = "00"; // a new scene: off, no alert
    private String msgAlter = "0";

    public int getScene_number() {
        return scene_number;
    }

    public String getSceneName() {
        return sceneName;
    }

    /**
     * Returns the live list, not a copy, so adding to or removing from it changes this scene
     * directly.
     */
    public List<SceneNode> getScenes() {
        return scenes;
    }

    public List<SensorNode> getSensors() {
        return sensors;
    }

    public String getStatus() {
        return status;
    }

    public String getMsgAlter() {
        return msgAlter;
    }

    public void setScene_number(int scene_number) {
        this.scene_number = scene_number;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setScenes(List<SceneNode> scenes) {
        this.scenes = scenes;
    }

    public void setSensors(List<SensorNode> sensors) {
        this.sensors = sensors;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsgAlter(String msgAlter) {
        this.msgAlter = msgAlter;
    }
}
