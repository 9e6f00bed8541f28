/*
 * Adds nothing to ObSensor, so it works as a SceneCondition through ObNode's methods.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A card switch (type 0F), parent type 0B. */
public class ElectricCard extends ObSensor {
    public ElectricCard(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // Arguments go on unchanged; ObSensor puts them in ObNode's order.
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
