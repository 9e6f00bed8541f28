/*
 * Holds one cloud scene as serializable data whose action list and condition batches are made
 * lazily. getActions and getConditions replace a null field with an empty list on first call and
 * return that same list, so callers can add to it directly. setActionForType goes through
 * getActions and rewrites the action value of matching entries in place.
 */
package com.ob.obsmarthouse.common.bean.cloudbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene kept by the cloud (query_scenes: scenes[]; setting_sc_info sends it as JSON). Field
 * names are the reply's keys; conditions come in batches (a list of lists).
 */
public class CloudScene implements Serializable {
    private String scene_number;
    private String scene_name;
    private String scene_status;
    private String scene_type;
    private String scene_group;
    private String msg_alter;
    private String obox_serial_id;
    private String obox_scene_number;
    private List<Action> actions; // unset until used, so a partial update (CloudSceneSyncer) leaves them out
    private List<List<Condition>> conditions;
    private transient boolean checked;

    /** Gives the action to every action of the scene on a device of this type and child type (0: any). */
    public void setActionForType(int type, int subtype, String action) {
        // Calling getActions instead of reading the field creates an empty list when none was set.
        // A scene with no actions then simply changes nothing, and actions stays non-null from
        // then on.
        for (Action a : getActions()) {
            // Device types are hex strings: "0a" parses to 10, so a type argument of 10 matches
            // it. A null or non-hex type makes parseInt throw NumberFormatException. With subtype
            // 0 the short-circuit skips the child type, so it is not parsed at all.
            if (Integer.parseInt(a.getDevice_type(), 16) == type
                    && (subtype == 0 || Integer.parseInt(a.getDevice_child_type(), 16) == subtype)) {
                // Changes the Action object itself, which is the one held in the list getActions
                // returns.
                a.setAction(action);
            }
        }
    }

    public String getScene_number() {
        return scene_number;
    }

    public void setScene_number(String scene_number) {
        this.scene_number = scene_number;
    }

    public String getScene_name() {
        return scene_name;
    }

    public void setScene_name(String scene_name) {
        this.scene_name = scene_name;
    }

    public String getScene_status() {
        return scene_status;
    }

    public void setScene_status(String scene_status) {
        this.scene_status = scene_status;
    }

    public String getScene_type() {
        return scene_type;
    }

    public void setScene_type(String scene_type) {
        this.scene_type = scene_type;
    }

    public String getScene_group() {
        return scene_group;
    }

    public void setScene_group(String scene_group) {
        this.scene_group = scene_group;
    }

    public String getMsg_alter() {
        return msg_alter;
    }

    public void setMsg_alter(String msg_alter) {
        this.msg_alter = msg_alter;
    }

    public String getObox_serial_id() {
        return obox_serial_id;
    }

    public void setObox_serial_id(String obox_serial_id) {
        this.obox_serial_id = obox_serial_id;
    }

    public String getObox_scene_number() {
        return obox_scene_number;
    }

    public void setObox_scene_number(String obox_scene_number) {
        this.obox_scene_number = obox_scene_number;
    }

    public List<Action> getActions() {
        // The empty list is stored, not just returned, so whatever a caller adds stays in the
        // scene.
        if (actions == null) actions = new ArrayList<>();
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public List<List<Condition>> getConditions() {
        // Each inner list is one batch of conditions. As with actions, the empty outer list is
        // stored so that added batches stay.
        if (conditions == null) conditions = new ArrayList<>();
        return conditions;
    }

    public void setConditions(List<List<Condition>> conditions) {
        this.conditions = conditions;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
