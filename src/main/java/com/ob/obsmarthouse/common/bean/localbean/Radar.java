/*
 * Adds nothing to ObSensor; no code here checks which of its types the byte holds.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A radar sensor (types 03, 09, 0E), parent type 0B. */
public class Radar extends ObSensor {
    public Radar(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // Passes arguments in its own order; ObSensor reorders them for ObNode.
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
