/*
 * Adds no fields or behaviour to ObNode; only its class differs.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** A humidifier (parent type 03). */
public class Humidifier extends ObNode {
    public Humidifier(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // ObNode takes state before surplusSence and version last, so arguments are reordered.
        super(num, rfAddr, addr, id, serNum, parentType, type, state, surplusSence, groupAddr, version);
    }
}
