package com.ob.obsmarthouse.common.bean.localbean;

/** A sensor (parent type 0B); its readings can trigger a scene. */
public class ObSensor extends ObNode implements SceneCondition {
    public ObSensor(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, state, surplusSence, groupAddr, version);
    }
}
