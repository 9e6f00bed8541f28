/*
 * Adds nothing to ObSensor, whose SceneCondition role and stored fields it inherits.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A body sensor (type 06), parent type 0B. */
public class Body extends ObSensor {
    public Body(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // Passes arguments in its own order; ObSensor reorders them for ObNode.
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
