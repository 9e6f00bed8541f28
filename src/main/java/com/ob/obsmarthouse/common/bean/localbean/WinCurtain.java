/*
 * Models a window curtain node as a plain ObNode; its constructor forwards all eleven arguments,
 * handing state before surplusSence and version last.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A window curtain (parent type 05, type 02). */
public class WinCurtain extends ObNode {
    public WinCurtain(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        super(num, rfAddr, addr, id, serNum, parentType, type, state, surplusSence, groupAddr, version);
    }
}
