package com.ob.obsmarthouse.common.bean.localbean;

/** A smoke sensor (type 0C), parent type 0B. */
public class Smoke extends ObSensor {
    public Smoke(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
