package com.ob.obsmarthouse.common.bean.localbean;

/** A socket or switch (parent type 04); its state can trigger a scene. */
public class Obsocket extends ObNode implements SceneCondition {
    public Obsocket(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, state, surplusSence, groupAddr, version);
    }
}
