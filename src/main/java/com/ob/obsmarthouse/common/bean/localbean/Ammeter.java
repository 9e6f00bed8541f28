/*
 * Adds no fields or behaviour to ObNode; only its class differs.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A meter (parent type 0C). */
public class Ammeter extends ObNode {
    public Ammeter(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // ObNode wants state eighth and version last, hence the reordering.
        super(num, rfAddr, addr, id, serNum, parentType, type, state, surplusSence, groupAddr, version);
    }
}
