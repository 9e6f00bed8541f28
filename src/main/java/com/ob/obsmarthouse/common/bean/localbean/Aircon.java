/*
 * Adds nothing to ObNode beyond its own class.
 */
package com.ob.obsmarthouse.common.bean.localbean;

/** An air conditioner (parent type 0D, type 01). */
public class Aircon extends ObNode {
    public Aircon(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
            byte[] version, byte surplusSence, byte groupAddr, byte[] state) {
        // Swaps state and version into the order ObNode's constructor expects.
        super(num, rfAddr, addr, id, serNum, parentType, type, state, surplusSence, groupAddr, version);
    }
}
