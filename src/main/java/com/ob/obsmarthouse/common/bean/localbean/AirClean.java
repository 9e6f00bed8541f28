/*
 * Adds no fields or behaviour to ObNode; only its class differs.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** An air cleaner (parent type 07). */
public class AirClean extends ObNode {
    public AirClean(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // ObNode takes state before surplusSence and version last, so the arguments are reordered
        // here.
        super(num, rfAddr, addr, id, serNum, parentType, type, state, surplusSence, groupAddr, version);
    }
}
