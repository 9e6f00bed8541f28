/*
 * Holds the cloud-side home data in static fields shared by the whole process: lists of device
 * configs, oboxes, groups, scenes, cameras, fingers and Ali configs, plus single current objects
 * with plain getters and setters. Most list getters recreate their list when the field is null and
 * return the live list, so callers that add to or clear what they get back change the cache
 * itself. Query methods scan the lists linearly and build new result lists, while removeByObox and
 * updateDeviceState edit cached entries in place. Device and group type codes are stored as hex
 * strings and parsed with radix 16 before comparison.
 */
package com.ob.obsmarthouse.common.data;

import com.ob.obsmarthouse.common.bean.Position;
import com.ob.obsmarthouse.common.bean.cloudbean.Action;
import com.ob.obsmarthouse.common.bean.cloudbean.AliConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.bean.cloudbean.Condition;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Finger;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SecurityScene;
import com.video.ui.cloudBean.CameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * memory cache
 */
public class HomeCache {
    /**
     * Flat list of every device config across all oboxes; filtered by obox serial or hex type, and
     * pruned by removeByObox.
     */
    private static List<DeviceConfig> deviceConfigs = new ArrayList<DeviceConfig>();
    private static List<Obox> oboxes = new ArrayList<Obox>();
    private static List<Groups> groupList = new ArrayList<Groups>();
    private static List<Position> positions = new ArrayList<Position>();
    private static List<CloudScene> cloudScenes = new ArrayList<CloudScene>();
    private static List<CameraInfo> cameraInfos = new ArrayList<CameraInfo>();
    private static List<String> serialIds = new ArrayList<>();
    private static List<Finger> fingers = new ArrayList<Finger>();

    private static String extraInfo;



    /**
     * Kept unique by device id through addAliConfig; unlike most lists here, its getter does not
     * recreate it on null.
     */
    private static List<AliConfig> aliConfigs = new ArrayList<>();

    private static DeviceConfig deviceConfig;
    private static Groups groups;

    public static DeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    public static void setDeviceConfig(DeviceConfig deviceConfig) {
        HomeCache.deviceConfig = deviceConfig;
    }

    public static Groups getGroups() {
        return groups;
    }

    public static void setGroups(Groups groups) {
        HomeCache.groups = groups;
    }

    public static List<DeviceConfig> getDeviceConfigs() {
        return deviceConfigs;
    }

    /**
     * Returns a new list, so the caller may change it without touching the cache; a null serial
     * returns an empty list at once.
     */
    public static List<DeviceConfig> getDeviceConfigsByObox(String serial_id) {
        List<DeviceConfig> list = new ArrayList<DeviceConfig>();
        if (serial_id == null) {
            return list;
        }
        for (int i = 0; i < deviceConfigs.size(); i++) {
            DeviceConfig deviceConfig = deviceConfigs.get(i);
            if (serial_id.equals(deviceConfig.getObox_serial_id())) {
                list.add(deviceConfig);
            }
        }
        return list;
    }

    /**
     * Device types are hex strings, so the parsed radix-16 value is compared: a config with type
     * "0a" matches type 10. A null or non-hex device type makes Integer.parseInt throw
     * NumberFormatException and aborts the whole scan.
     */
    public static List<DeviceConfig> getDeviceConfigsByType(int type) {
        List<DeviceConfig> list = new ArrayList<DeviceConfig>();
        for (int i = 0; i < deviceConfigs.size(); i++) {
            DeviceConfig deviceConfig = deviceConfigs.get(i);
            if (Integer.parseInt(deviceConfig.getDevice_type(), 16) == type) {
                list.add(deviceConfig);
            }
        }
        return list;
    }

    public static List<Obox> getOboxes() {
        if (oboxes == null) {
            oboxes = new ArrayList<Obox>();
        }
        return oboxes;
    }

    public static void addObox(Obox obox) {
        if (oboxes == null) {
            oboxes = new ArrayList<Obox>();
        }
        oboxes.add(obox);
    }

    public static List<CloudScene> getCloudScenes() {
        if (cloudScenes == null) {
            cloudScenes = new ArrayList<CloudScene>();
        }
        return cloudScenes;
    }

    /**
     * Counts cached cloud scenes whose obox serial equals serialId and adds the requested size;
     * for example 20 existing plus 4 new gives 24 and returns false, while 20 plus 3 returns true.
     * A null or empty serial reports available without counting.
     */
    public static boolean isSceneSlotAvailable(String serialId, int size) {
        boolean isAvailable = true;
        if (serialId == null || serialId.equals("")) {
            return isAvailable;
        }
        int real_size = 0;
        for (int i = 0; i < getCloudScenes().size(); i++) {
            String _id = getCloudScenes().get(i).getObox_serial_id();
            if (_id != null && _id.equals(serialId)) {
                real_size++;
            }
        }
        // an obox holds fewer than 24 scenes
        if (real_size + size >= 24) {
            isAvailable = false;
        }
        return isAvailable;
    }



    public static void addGroups(Groups groups) {
        if (groupList == null) {
            groupList = new ArrayList<Groups>();
        }
        groupList.add(groups);
    }

    public static List<Groups> getGroupList() {
        if (groupList == null) {
            groupList = new ArrayList<Groups>();
        }
        return groupList;
    }

    public static void addCameraInfo(CameraInfo cameraInfo) {
        if (cameraInfos == null) {
            cameraInfos = new ArrayList<CameraInfo>();
        }
        cameraInfos.add(cameraInfo);
    }

    public static List<Finger> getFingers() {
        if (fingers == null) {
            fingers = new ArrayList<Finger>();
        }
        return fingers;
    }

    public static void addFinger(Finger finger) {
        if (fingers == null) {
            fingers = new ArrayList<Finger>();
        }
        fingers.add(finger);
    }

    /**
     * Empties the existing list in place instead of replacing it, so references obtained earlier
     * through getFingers see the clear.
     */
    public static void clearFingers() {
        if (fingers == null) {
            fingers = new ArrayList<Finger>();
        }
        fingers.clear();
    }

    public static List<CameraInfo> getCameraInfos() {
        if (cameraInfos == null) {
            cameraInfos = new ArrayList<CameraInfo>();
        }
        return cameraInfos;
    }

    private static Condition condition;

    public static Condition getCondition() {
        return condition;
    }

    public static void setCondition(Condition condition) {
        HomeCache.condition = condition;
    }

    private static Action action;

    public static Action getAction() {
        return action;
    }

    /**
     * Drops everything tied to one obox: its device configs, and its groups or group members;
     * after each remove the index steps back so the element shifted into slot i is still checked.
     */
    public static void removeByObox(String obox_id) {
        if (deviceConfigs != null) {
            for (int i = 0; i < deviceConfigs.size(); i++) {
                // A cached config whose obox serial is null throws NullPointerException here.
                if (deviceConfigs.get(i).getObox_serial_id().equals(obox_id)) {
                    deviceConfigs.remove(i);
                    i--;
                }
            }
        }
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                Groups groups = groupList.get(i);

                // A group carrying an obox serial is removed whole only when its style is "00" and
                // the serial matches; other styles are kept. A group with no obox serial stays in
                // the list and loses only its members that belong to this obox.
                if (groups.getObox_serial_id() != null) {
                    if (groups.getGroup_style().equals("00")) {
                        if (groups.getObox_serial_id().equals(obox_id)) {
                            groupList.remove(i);
                            i--;
                        }
                    }
                } else {
                    if (groups.getGroup_member() != null) {
                        for (int j = 0; j < groups.getGroup_member().size(); j++) {
                            DeviceConfig deviceConfig = groups.getGroup_member().get(j);
                            if (deviceConfig.getObox_serial_id().equals(obox_id)) {
                                groups.getGroup_member().remove(j);
                                j--;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the lists above, this stays null until setCachedScenes is called.
     */
    private static ArrayList<CloudScene> cachedScenes;

    public static ArrayList<CloudScene> getCachedScenes() {
        return cachedScenes;
    }

    public static void setCachedScenes(ArrayList<CloudScene> cachedScenes) {
        HomeCache.cachedScenes = cachedScenes;
    }
    private static List<Action> actions;

    public static void setActions(List<Action> actions) {
        HomeCache.actions = actions;
    }

    public static List<Action> getActions() {
        return actions;
    }



    /**
     * Copies only the state onto every cached config with the same serial id, so duplicates under
     * one id all change and the other fields of cached entries are kept.
     */
    public static void updateDeviceState(DeviceConfig deviceConfig) {
        for (int i = 0; i < getDeviceConfigs().size(); i++) {
            if (deviceConfig.getSerialId().equals(getDeviceConfigs().get(i).getSerialId())) {
                getDeviceConfigs().get(i).setState(deviceConfig.getState());
            }
        }
    }

    /**
     * A groupType or groupChildType of 0 disables that filter; otherwise the group's hex string is
     * parsed with radix 16 and must equal it, and a null string excludes the group. For example
     * groupType 1 keeps groups of type "01" and drops type "0a" (10).
     */
    public static List<Groups> getGroupsFiltered(String serialId, int groupType, int groupChildType) {
        List<Groups> list = new ArrayList<Groups>();
        for (int i = 0; i < getGroupList().size(); i++) {
            Groups groups = getGroupList().get(i);
            // With a non-empty serial, groups with no obox serial or a different one end at the
            // continue below and are dropped, so only that obox's groups reach the type checks; an
            // empty serial sends every group to them. A null serialId throws NullPointerException
            // here.
            if (!serialId.equals("")) {
                if (groups.getObox_serial_id() == null || !groups.getObox_serial_id().equals(serialId)) {
                    String groupType_str = groups.getGroup_type();
                    if (serialId.equals(groups.getObox_serial_id())) {
                        if (groupType != 0 && (groupType_str == null || Integer.parseInt(groupType_str, 16) != groupType)) {
                            continue;
                        }
                        String groupChildType_str = groups.getGroup_child_type();
                        if (groupChildType != 0 && (groupChildType_str == null || Integer.parseInt(groupChildType_str, 16) != groupChildType)) {
                            continue;
                        }
                        list.add(groups);
                    }
                    continue;
                }
            }
            String groupType_str = groups.getGroup_type();
            if (groupType != 0 && (groupType_str == null || Integer.parseInt(groupType_str, 16) != groupType)) {
                continue;
            }
            String groupChildType_str = groups.getGroup_child_type();
            if (groupChildType != 0 && (groupChildType_str == null || Integer.parseInt(groupChildType_str, 16) != groupChildType)) {
                continue;
            }
            list.add(groups);
        }
        return list;
    }

    private static SecurityScene securityScene;

    public static SecurityScene getSecurityScene() {
        return securityScene;
    }

    public static void setSecurityScene(SecurityScene securityScene) {
        HomeCache.securityScene = securityScene;
    }

    public static void setExtraInfo(String extraInfo) {
        HomeCache.extraInfo = extraInfo;
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    public static List<AliConfig> getAliConfigs() {
        return aliConfigs;
    }

    /**
     * Returns early when a config with the same device id is already cached, so the first config
     * for an id wins and later ones never replace it.
     */
    public static void addAliConfig(AliConfig aliConfig) {
        for (int i = 0; i < aliConfigs.size(); i++) {
            if (aliConfigs.get(i).getDeviceId().equals(aliConfig.getDeviceId())) {
                return;
            }
        }
        getAliConfigs().add(aliConfig);
    }

    /**
     * Returns the name of the first obox with that serial, or null when none matches.
     */
    public static String getOboxName(String oboxSerialId) {
        for (int i = 0; i < getOboxes().size(); i++) {
            Obox obox = getOboxes().get(i);
            if (obox.getObox_serial_id().equals(oboxSerialId)) {
                return obox.getObox_name();
            }
        }
        return null;
    }

    /**
     * Looks the device id up among the Ali configs and returns null when none is cached.
     */
    public static String getDeviceName(String deviceId) {
        for (int i = 0; i < getAliConfigs().size(); i++) {
            AliConfig aliConfig = getAliConfigs().get(i);
            if (aliConfig.getDeviceId().equals(deviceId)) {
                return aliConfig.getName();
            }
        }
        return null;
    }
}
