package com.ob.obsmarthouse.common.bean.localbean;

import com.ob.obsmarthouse.common.util.HexUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * What a local scene can act on (a node or a group): its 7-byte address and, per scene serial
 * number, the 8 action bytes the scene sends to it.
 */
public abstract class SceneAction implements Serializable, Comparable<SceneAction> {
    /** Scene serial number whose actions {@link #equals} compares; set before comparing lists. */
    public static int COMPARESER;

    private Map<Integer, byte[]> actions = new HashMap<>();
    private boolean checked;

    /** rf address (5 bytes), group address, node address. */
    public abstract byte[] getAddrs();

    public byte[] getActions(int serisNum) {
        return actions.get(serisNum);
    }

    public void putAction(int serisNum, byte[] action) {
        actions.put(serisNum, action);
    }

    public boolean isInScene(int serisNum) {
        return actions.containsKey(serisNum);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SceneAction)) return false;
        SceneAction other = (SceneAction) o;
        return Arrays.equals(getAddrs(), other.getAddrs())
                && Arrays.equals(getActions(COMPARESER), other.getActions(COMPARESER));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getAddrs());
    }

    @Override
    public int compareTo(SceneAction o) {
        return HexUtils.bytesToHex(getAddrs()).compareTo(HexUtils.bytesToHex(o.getAddrs()));
    }
}
