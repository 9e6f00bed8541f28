package com.ob.obsmarthouse.common.bean.localbean;

/** A environment sensor reporting in two parts (type 10), parent type 0B. */
public class EnvironmentSensor extends ObSensor {
    public EnvironmentSensor(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
