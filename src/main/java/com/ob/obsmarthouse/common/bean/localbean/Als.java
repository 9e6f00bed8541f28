package com.ob.obsmarthouse.common.bean.localbean;

/** A light level sensor (type 01), parent type 0B. */
public class Als extends ObSensor {
    public Als(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
