/*
 * Orders device and scene lists for display by splitting them into buckets, sorting each bucket
 * with its natural ordering, and joining the buckets in a fixed order. Online state comes from
 * isObOxOnline, which looks up the obox by serial id in a map built lazily from the given obox
 * list. While it sorts, it writes the result back into each item's isOnline field. The map is an
 * instance field, reset at the start of each sort, so one call never reuses another call's obox
 * statuses.
 */
package com.ob.obsmarthouse.common.util;

import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表排序类
 */
public class DeviceListSorter {

    /**
     * Built on the first lookup of each sort. If two oboxes share a serial id, the later one in
     * the list wins.
     */
    private Map<String, Obox> oboxMap; //以obox_serial_id为key的存储obox的Map

    /**
     * 设备列表排序
     * 排序规则（每部分内部各自排序）：
     * 在线obox中的非组设备，
     * 不在线obox中的非组设备，
     * obox_serial_id 为空的组，
     * 在线obox中的组，
     * 不在线obox中的组
     * @param deviceConfigList
     */

    public List<DeviceConfig> sortDevices(List<DeviceConfig> deviceConfigList, List<Obox> oboxList) {
        // Clears the cache so the map is rebuilt from this call's oboxList.
        oboxMap = null;
        List<DeviceConfig> result = new ArrayList<>();
        List<DeviceConfig> onlineGangList = new ArrayList<>(); //用于存放在线指非组(电灯，电明，窗帘)配置列表
        List<DeviceConfig> offlineGangList = new ArrayList<>(); //用于存放不在线的非组(电灯，电明，窗帘)配置列表
        List<DeviceConfig> noOboxSerialGroups = new ArrayList<>(); //用于存放obox_serial_id为null的组列表
        List<DeviceConfig> onlineGroups = new ArrayList<>(); //用于存放在线obox中的组列表
        List<DeviceConfig> offlineGroups = new ArrayList<>(); //用于存放不在线obox中的组列表
        for (int i = 0; i < deviceConfigList.size(); i++) {
            DeviceConfig deviceConfig = deviceConfigList.get(i);
            if (deviceConfig instanceof Groups) { //我们的组实例化为Groups, 而不是DeviceConfig
                Groups group = (Groups)deviceConfig;
                String obox_serial_id = group.getObox_serial_id();
                // Groups with no obox serial id never reach isObOxOnline, so their isOnline field
                // is left as it was.
                if (obox_serial_id == null) {
                    noOboxSerialGroups.add(group);
                } else {
                    boolean isOnline = isObOxOnline(obox_serial_id, oboxList);
                    if (isOnline) {
                        group.isOnline = true;
                        onlineGroups.add(group);
                    } else {
                        group.isOnline = false;
                        offlineGroups.add(group);
                    }
                }
            } else {
                // A non-group device with a null serial id counts as online, because isObOxOnline
                // returns true for null.
                boolean isOnline = isObOxOnline(deviceConfig.getObox_serial_id(), oboxList);
                if (isOnline) {
                    deviceConfig.isOnline = true;
                    onlineGangList.add(deviceConfig);
                } else {
                    deviceConfig.isOnline = false;
                    offlineGangList.add(deviceConfig);
                }
            }
        }
        //排序：
        Collections.sort(onlineGangList);
        Collections.sort(offlineGangList);
        Collections.sort(noOboxSerialGroups);
        Collections.sort(onlineGroups);
        Collections.sort(offlineGroups);
        //按排序规则放入result
        result.addAll(onlineGangList);
        result.addAll(offlineGangList);
        result.addAll(noOboxSerialGroups);
        result.addAll(onlineGroups);
        result.addAll(offlineGroups);
        return result;
    }

    /**
     * 判断obox_serial_id对应的obox是否在线
     * @param obox_serial_id
     * @param oboxList
     * @return
     */
    private boolean isObOxOnline(String obox_serial_id, List<Obox> oboxList) {
        // A null id, or an id with no matching obox, counts as online. Only an obox whose status
        // is "0" counts as offline.
        if (obox_serial_id == null) {
            return true;
        }
        // Runs the oboxList scan once per sort instead of once per item.
        if (oboxMap == null) {
            oboxMap = new HashMap<>();
            for (int index = 0; index < oboxList.size(); index++) {
                Obox obox = oboxList.get(index);
                oboxMap.put(obox.getObox_serial_id(), obox);
            }
        }
        Obox obox = oboxMap.get(obox_serial_id);
        if (obox != null) {
            // Any status other than "0", such as "1", means online.
            return !obox.getObox_status().equals("0");
        } else {
            return true;
        }
    }

    /**
     * 列表排序
     * 排序规则（每部分内部各自排序）：
     * 在线节点，
     * 不在线节点，
     * 在线组，
     * 不在线组
     * @param sceneList
     */

    public List<SceneAction> sortScenes(List<SceneAction> sceneList, List<Obox> oboxList) {
        oboxMap = null;
        List<SceneAction> result = new ArrayList<>();
        List<SceneAction> onlineNodeList = new ArrayList<>(); //用于存放在线指非组(电灯，电明，窗帘)配置列表
        List<SceneAction> offlineNodeList = new ArrayList<>(); //用于存放不在线的非组(电灯，电明，窗帘)配置列表
        List<SceneAction> onlineGroups = new ArrayList<>(); //用于存放在线obox中的组列表
        List<SceneAction> offlineGroups = new ArrayList<>(); //用于存放不在线obox中的组列表
        for (int i = 0; i < sceneList.size(); i++) {
            SceneAction scene = sceneList.get(i);
            // Items that are neither ObGroup nor ObNode fall through both branches and are left
            // out of the result.
            if (scene instanceof ObGroup) {
                ObGroup group = (ObGroup) scene;
                // The key is the lowercase hex of rfAddr, for example {0x1A, 0x2B} gives "1a2b". A
                // null or empty rfAddr gives null and so counts as online.
                boolean isOnline = isObOxOnline(HexUtils.bytesToHex(group.getRfAddr()), oboxList);
                if (isOnline) {
                    group.isOnline = true;
                    onlineGroups.add(group);
                } else {
                    group.isOnline = false;
                    offlineGroups.add(group);
                }
            } else if (scene instanceof ObNode) {
                ObNode node = (ObNode) scene;
                boolean isOnline = isObOxOnline(HexUtils.bytesToHex(node.getRfAddr()), oboxList);
                if (isOnline) {
                    node.isOnline = true;
                    onlineNodeList.add(node);
                } else {
                    node.isOnline = false;
                    offlineNodeList.add(node);
                }
            }
        }
        //排序：
        Collections.sort(onlineNodeList);
        Collections.sort(offlineNodeList);
        Collections.sort(onlineGroups);
        Collections.sort(offlineGroups);
        //按排序规则放入result
        result.addAll(onlineNodeList);
        result.addAll(offlineNodeList);
        result.addAll(onlineGroups);
        result.addAll(offlineGroups);
        return result;
    }
}
