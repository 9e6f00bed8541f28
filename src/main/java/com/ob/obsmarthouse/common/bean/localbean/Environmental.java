/*
 * Adds nothing to ObSensor; the type byte is stored as given and never checked here.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A environment sensor (type 05), parent type 0B. */
public class Environmental extends ObSensor {
    public Environmental(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // Passes arguments in its own order; ObSensor reorders them for ObNode.
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
