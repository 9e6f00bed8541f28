/*
 * Adds nothing to ObSensor; the type byte is stored as given and never checked here.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A PM2.5 sensor (type 14), parent type 0B. */
public class Pm25Sensor extends ObSensor {
    public Pm25Sensor(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // Same order as received; ObSensor puts them in ObNode's order.
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
