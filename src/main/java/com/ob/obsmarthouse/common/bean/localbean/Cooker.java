/*
 * Adds no fields or behaviour to ObNode; only its class differs.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A cooker (parent type 02). */
public class Cooker extends ObNode {
    public Cooker(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // ObNode takes state before surplusSence and version last, so arguments are reordered.
        super(num, rfAddr, addr, id, serNum, parentType, type, state, surplusSence, groupAddr, version);
    }
}
