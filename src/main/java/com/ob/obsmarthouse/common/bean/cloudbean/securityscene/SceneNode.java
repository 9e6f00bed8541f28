/*
 * Pairs a scene number, fixed at construction, with an action string that setAction can replace
 * later.
 */
package com.ob.obsmarthouse.common.bean.cloudbean.securityscene;

import java.io.Serializable;

/** A scene a security scene starts (scenes[]): its number and the action (e.g. "02"). */
public class SceneNode implements Serializable {
    private int scene_number;
    private String action;
    /**
     * Transient, so Java serialization drops it and a deserialized copy has it null until
     * setSceneName runs again.
     */
    private transient String sceneName;

    public SceneNode(int scene_number, String action) {
        this.scene_number = scene_number;
        this.action = action;
    }

    public int getScene_number() {
        return scene_number;
    }

    public String getAction() {
        return action;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }
}
