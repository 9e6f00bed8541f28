package com.ob.obsmarthouse.common.bean.localbean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of nodes on a gateway: group address, 16-byte id (its name), 32 status bytes, member
 * nodes. Its types are those of its first member.
 */
public class ObGroup extends SceneAction {
    public boolean isOnline = true;
    private byte num;
    private byte addr;
    private byte[] id;
    private byte[] status;
    private byte[] rfAddr;
    private List<ObNode> obNodes = new ArrayList<>();

    public ObGroup() {
    }

    public ObGroup(byte num, byte addr, byte[] id, byte[] status) {
        this.num = num;
        this.addr = addr;
        this.id = id;
        this.status = status;
    }

    /** The address a command to the group goes to: rf address, group address, 0. */
    public byte[] getCplAddr() {
        byte[] cpl = new byte[7];
        byte[] rf = getRfAddr();
        if (rf != null) System.arraycopy(rf, 0, cpl, 0, Math.min(5, rf.length));
        cpl[5] = addr;
        return cpl;
    }

    @Override
    public byte[] getAddrs() {
        return getCplAddr();
    }

    public int getGroupPType() {
        return obNodes.isEmpty() ? 0 : obNodes.get(0).getParentType();
    }

    public int getGroupType() {
        return obNodes.isEmpty() ? 0 : obNodes.get(0).getType();
    }

    public String getNodeId() {
        return ObNode.idText(id);
    }

    public byte getAddr() {
        return addr;
    }

    public void setAddr(byte addr) {
        this.addr = addr;
    }

    public void setId(byte[] id) {
        this.id = id;
    }

    public void setStatus(byte[] status) {
        this.status = status;
    }

    /** The gateway's serial; until set, that of the first member. */
    public byte[] getRfAddr() {
        if (rfAddr == null && !obNodes.isEmpty()) return obNodes.get(0).getRfAddr();
        return rfAddr;
    }

    public void setRfAddrs(byte[] rfAddr) {
        this.rfAddr = rfAddr;
    }

    public List<ObNode> getObNodes() {
        return obNodes;
    }
}
