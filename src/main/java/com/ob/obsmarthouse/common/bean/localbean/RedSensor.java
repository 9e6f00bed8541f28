/*
 * Adds nothing to ObSensor; no code here checks which of its types the byte holds.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A infrared sensor (types 12, 13), parent type 0B. */
public class RedSensor extends ObSensor {
    public RedSensor(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // Same order as received; ObSensor reorders them before they reach ObNode.
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
