/*
 * Models a sensing panel node as an ObSensor with nothing of its own; each constructor argument
 * goes on unchanged, in the order received.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A sensing panel (type 11), parent type 0B. */
public class SensingPanelSensor extends ObSensor {
    public SensingPanelSensor(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
