/*
 * Adds nothing to ObSensor, whose SceneCondition role it inherits.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A flood sensor (type 02), parent type 0B. */
public class Flood extends ObSensor {
    public Flood(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // Same order as received; ObSensor reorders them before they reach ObNode.
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
