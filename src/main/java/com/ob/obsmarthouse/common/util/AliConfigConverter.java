/*
 * Turns a list of AliConfig records into DeviceConfig entries, keeping only those whose hex type
 * matches productKey. A productKey of 0 keeps every record. Each kept entry takes its serial id,
 * type, name and online flag from the record, reuses the device id as the obox serial id, and gets
 * fixed child type, group address and address values.
 */
package com.ob.obsmarthouse.common.util;

import com.ob.obsmarthouse.common.bean.cloudbean.AliConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

public class AliConfigConverter {
    public static List<DeviceConfig> convertAliConfigs(List<AliConfig> aliConfigs, int productKey) {
        List<DeviceConfig> configs = new ArrayList<>();
        for (int i = 0; i < aliConfigs.size(); i++) {
            AliConfig aliConfig = aliConfigs.get(i);
            // The type string is read as hexadecimal, so type "0a" matches productKey 10; a type
            // that is not valid hex throws NumberFormatException and ends the whole conversion.
            if (productKey == 0 || productKey == Integer.parseInt(aliConfig.getType(), 16)) {
                DeviceConfig config = new DeviceConfig();
                config.setSerialId(aliConfig.getDeviceId());
                config.setDevice_type(aliConfig.getType());
                config.setDevice_child_type("01");
                config.setName(aliConfig.getName());
                config.setObox_serial_id(aliConfig.getDeviceId());
                config.setGroupAddr("00");
                config.setAddr("fe");
                config.setOnline(aliConfig.isOnline());
                configs.add(config);
            }
        }

        return configs;
    }
}
