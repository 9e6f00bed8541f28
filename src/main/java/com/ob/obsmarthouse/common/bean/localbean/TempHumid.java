package com.ob.obsmarthouse.common.bean.localbean;

/** A temperature and humidity sensor (type 0B), parent type 0B. */
public class TempHumid extends ObSensor {
    public TempHumid(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
