package com.ob.obsmarthouse.common.bean.localbean;

/** A NFC card switch (type 1D), parent type 0B. */
public class ElectricCardNfc extends ObSensor {
    public ElectricCardNfc(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
    }
}
