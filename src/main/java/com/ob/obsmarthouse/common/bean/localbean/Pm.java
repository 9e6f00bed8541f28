/*
 * Adds nothing to ObSensor beyond its own class.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A PM sensor (type 07), parent type 0B. */
public class Pm extends ObSensor {
    public Pm(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // Passes arguments in its own order; ObSensor reorders them for ObNode.
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
