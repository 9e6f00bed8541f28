/*
 * Adds no fields or behaviour to ObNode; only its class differs.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A fan (parent type 06). */
public class Fan extends ObNode {
    public Fan(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // ObNode wants state before surplusSence and version last, hence the reordering.
        super(num, rfAddr, addr, id, serNum, parentType, type, state, surplusSence, groupAddr, version);
    }
}
