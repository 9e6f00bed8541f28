package com.ob.obsmarthouse.common.bean.localbean;

/** A smart lock (parent type 15); its state can trigger a scene. */
public class SmartLock extends ObNode implements SceneCondition {
    public SmartLock(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, state, surplusSence, groupAddr, version);
    }
}
