package com.ob.obsmarthouse.common.bean.localbean;

/** A door and window sensor (type 15), parent type 0B. */
public class DoorWindowSensor extends ObSensor {
    public DoorWindowSensor(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
