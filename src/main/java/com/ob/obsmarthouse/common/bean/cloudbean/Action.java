/*
 * Holds one scene action as serializable data and answers two questions about it. isInScene walks
 * the cached cloud scenes from HomeCache, matching node type, serialId and group id but not the
 * state. equals and hashCode also include the action value, so two actions on one target with
 * different states are unequal.
 */
package com.ob.obsmarthouse.common.bean.cloudbean;

import com.ob.obsmarthouse.common.data.HomeCache;

import java.io.Serializable;
import java.util.Objects;

/**
 * One action of a cloud scene: what it acts on (node_type "00" a device by serialId and addr,
 * "01" a group by group_id, "07" a bridge by serialId) and the state it sets (action, hex).
 */
public class Action implements Serializable {
    private String serialId;
    private String action;
    private String actionName;
    private String addr;
    private String device_type;
    private String device_child_type;
    private String group_id;
    private String node_type;
    private String obox_serial_id;

    /** Whether the cached cloud scene with this number already acts on the same target. */
    public boolean isInScene(String sceneNumber) {
        // Every cached scene is checked, not just the first with a matching number. A null scene,
        // a null sceneNumber or a scene without actions is passed over, so a null sceneNumber
        // gives false.
        for (CloudScene scene : HomeCache.getCloudScenes()) {
            if (scene != null && sceneNumber != null && sceneNumber.equals(scene.getScene_number())
                    && scene.getActions() != null) {
                for (Action a : scene.getActions()) {
                    // Objects.equals lets two nulls match, so a group action with no serialId
                    // matches another action on the same group_id (for example node_type "01" and
                    // group "5" in both). addr and action are not compared.
                    if (Objects.equals(node_type, a.node_type) && Objects.equals(serialId, a.serialId)
                            && Objects.equals(group_id, a.group_id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Action)) return false;
        Action a = (Action) o;
        // Compares serialId, group_id, node_type and action. actionName, addr, the types and
        // obox_serial_id do not count, so List contains or remove treats actions that differ only
        // in those fields as the same.
        return Objects.equals(serialId, a.serialId) && Objects.equals(group_id, a.group_id)
                && Objects.equals(node_type, a.node_type) && Objects.equals(action, a.action);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal actions always give the same
        // hash.
        return Objects.hash(serialId, group_id, node_type, action);
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getNode_type() {
        return node_type;
    }

    public void setNode_type(String node_type) {
        this.node_type = node_type;
    }

    public String getObox_serial_id() {
        return obox_serial_id;
    }

    public void setObox_serial_id(String obox_serial_id) {
        this.obox_serial_id = obox_serial_id;
    }
}
