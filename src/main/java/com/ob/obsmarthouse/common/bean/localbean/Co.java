/*
 * Adds nothing to ObSensor beyond its own class.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A CO sensor (type 04), parent type 0B. */
public class Co extends ObSensor {
    public Co(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // Same argument order as received; ObSensor reorders them before they reach ObNode.
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
