/*
 * Models a TV node as a plain ObNode; the constructor forwards all eleven arguments, handing state
 * before surplusSence and version last.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A TV (parent type 08). */
public class Tv extends ObNode {
    public Tv(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, state, surplusSence, groupAddr, version);
    }
}
