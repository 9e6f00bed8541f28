/*
 * Selects the devices the app handles from either local node records or cloud device configs,
 * using fixed tables of parent and child type codes. Each constructor fills only one input, so
 * filterNodes needs the node constructor and filterConfigs the config constructor; calling the
 * other throws a NullPointerException on the null list. Config filtering can also restrict results
 * to one OBOX serial id, and in that case drops parent type 0x14 as well.
 */
package com.ob.obsmarthouse.common.util;

import android.text.TextUtils;

import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;

import java.util.ArrayList;
import java.util.List;

public class DeviceFilter {
    private List<DeviceConfig> configs;
    private List<ObNode> nodes;
    /**
     * True when a non-empty serial id was given; fixed by the constructor.
     */
    private boolean filterBySerial;
    private String serialId;

    public DeviceFilter(List<ObNode> nodes) {
        this.nodes = nodes;
    }

    public DeviceFilter(List<DeviceConfig> configs, String serialId) {
        this.configs = configs;
        this.serialId = serialId;
        filterBySerial = !TextUtils.isEmpty(serialId);
    }

    /**
     * Keeps input order and leaves the input list unchanged; an empty input gives an empty result.
     */
    public List<ObNode> filterNodes() {
        List<ObNode> filteredNodes = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            ObNode node = nodes.get(i);
            int parentType = node.getParentType();
            int childType = node.getType();
            if (isSupportedNode(parentType, childType)) {
                filteredNodes.add(node);
            }
        }
        return filteredNodes;
    }

    public List<DeviceConfig> filterConfigs() {
        List<DeviceConfig> filteredConfigs = new ArrayList<>();
        for (int i = 0; i < configs.size(); i++) {
            DeviceConfig config = configs.get(i);
            String oboxSerialId = config.getObox_serial_id();
            // Types are hex strings, so for example "0b" parses to 11, which is 0x0b; a non-hex
            // string throws NumberFormatException.
            int parentType = Integer.parseInt(config.getDevice_type(), 16);
            int childType = Integer.parseInt(config.getDevice_child_type(), 16);
            if (filterBySerial) {
                // When filtering by serial, configs with no serial id or a different one are
                // dropped before the type check.
                if (oboxSerialId != null && serialId.equals(oboxSerialId) &&
                        isSupportedDevice(parentType, childType, filterBySerial)) {
                    filteredConfigs.add(config);
                }
            } else if (isSupportedDevice(parentType, childType, filterBySerial)) {
                filteredConfigs.add(config);
            }
        }
        return filteredConfigs;
    }

    /**
     * Accepts parent 0x0b with any child except 0x1f, every child of 0x15, and 0x04 only with the
     * listed child types.
     */
    private boolean isSupportedNode(int parentType, int childType) {
        return (parentType == 0x0b && childType != 0x1f) ||
                parentType == 0x15 ||
                (parentType == 0x04 && (childType == 0x1f ||
                        childType == 0x20 ||
                        childType == 0x21 ||
                        childType == 0x29 ||
                        childType == 0x2A ||
                        childType == 0x2B ||
                        childType == 0x53 ||
                        childType == 0x24 ||
                        childType == 0x56 ||
                        childType == 0x3E ||
                        childType == 0x22 ||
                        childType == 0x5B ||
                        childType == 0x5C ||
                        childType == 0x85 ||
                        childType == 0x84 ||
                        childType == 0x83
                ));
    }

    /**
     * Same table as isSupportedNode, plus parent 0x14 when no serial filter is set.
     */
    private boolean isSupportedDevice(int parentType, int childType, boolean filterBySerial) {
        return (parentType == 0x0b && childType != 0x1f) ||
                (parentType == 0x14 && !filterBySerial) ||
                parentType == 0x15 ||
                (parentType == 0x04 && (childType == 0x1f ||
                        childType == 0x20 ||
                        childType == 0x21 ||
                        childType == 0x29 ||
                        childType == 0x2A ||
                        childType == 0x2B ||
                        childType == 0x53 ||
                        childType == 0x24 ||
                        childType == 0x56 ||
                        childType == 0x3E ||
                        childType == 0x22 ||
                        childType == 0x5B ||
                        childType == 0x5C ||
                        childType == 0x85 ||
                        childType == 0x84 ||
                        childType == 0x83
                ));
    }
}
