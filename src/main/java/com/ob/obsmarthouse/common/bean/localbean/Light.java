package com.ob.obsmarthouse.common.bean.localbean;

/** A light sensor (type 0A), parent type 0B. */
public class Light extends ObSensor {
    public Light(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
