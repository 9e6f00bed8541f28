/*
 * Adds nothing to ObSensor, whose SceneCondition role it inherits.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A power check sensor (type 08), parent type 0B. */
public class PowerCheck extends ObSensor {
    public PowerCheck(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // Passes arguments on unchanged; ObSensor reorders them for ObNode.
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
