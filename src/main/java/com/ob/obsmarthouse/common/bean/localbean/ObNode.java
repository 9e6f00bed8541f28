package com.ob.obsmarthouse.common.bean.localbean;

import com.ob.obsmarthouse.common.util.HexUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A device behind a gateway, as the gateway's node list reports it: rf address of its box (5
 * bytes), node address, group address, 16-byte id (its name), serial number (5 bytes), parent
 * type, type, state bytes.
 */
public class ObNode extends SceneAction {
    public boolean isOnline = true;
    private byte num;
    private byte[] rfAddr;
    private byte addr;
    private byte[] id;
    private byte[] serNum;
    private byte parentType;
    private byte type;
    private byte[] version;
    private byte surplusSence;
    private byte groupAddr;
    private byte[] state;
    private Map<String, byte[]> conditions = new HashMap<>();

    public ObNode() {
    }

    public ObNode(byte num, byte[] rfAddr, byte addr, byte[] id, byte[] serNum, byte parentType, byte type,
                  byte[] state, byte surplusSence, byte groupAddr, byte[] version) {
        this.num = num;
        this.rfAddr = rfAddr;
        this.addr = addr;
        this.id = id;
        this.serNum = serNum;
        this.parentType = parentType;
        this.type = type;
        this.state = state;
        this.surplusSence = surplusSence;
        this.groupAddr = groupAddr;
        this.version = version;
    }

    public ObNode(byte parentType, byte type, byte[] id, byte[] rfAddr, byte[] serNum, byte addr, byte groupAddr) {
        this.parentType = parentType;
        this.type = type;
        this.id = id;
        this.rfAddr = rfAddr;
        this.serNum = serNum;
        this.addr = addr;
        this.groupAddr = groupAddr;
    }

    /** Text of a 16-byte id: the bytes before the first 0x00 or 0xff, as UTF-8. */
    static String idText(byte[] id) {
        if (id == null) return "";
        int end = 0;
        while (end < id.length && id[end] != 0 && id[end] != (byte) 0xff) end++;
        return new String(id, 0, end, StandardCharsets.UTF_8);
    }

    /** The address a command to this node goes to: rf address, 0 (no group), node address. */
    public byte[] getCplAddr() {
        byte[] cpl = new byte[7];
        if (rfAddr != null) System.arraycopy(rfAddr, 0, cpl, 0, Math.min(5, rfAddr.length));
        cpl[6] = addr;
        return cpl;
    }

    public void setCplAddr(byte[] cplAddr) {
        rfAddr = java.util.Arrays.copyOf(cplAddr, 5);
        addr = cplAddr[6];
    }

    @Override
    public byte[] getAddrs() {
        return getCplAddr();
    }

    /** Also the node's condition bytes in the scene {@link #COMPARESER} must match. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ObNode && super.equals(o) && java.util.Arrays.equals(
                getCondition(String.valueOf(COMPARESER)), ((ObNode) o).getCondition(String.valueOf(COMPARESER)));
    }

    public String getNodeId() {
        return idText(id);
    }

    public String getSerNumString() {
        return HexUtils.bytesToHex(serNum);
    }

    /** Condition bytes of this node in the scene numbered serisNum (SceneCondition nodes). */
    public byte[] getCondition(String serisNum) {
        return conditions.get(serisNum);
    }

    public void setCondition(String serisNum, byte[] condition) {
        conditions.put(serisNum, condition);
    }

    public int getconditionType() {
        return 2;
    }

    public byte getNum() {
        return num;
    }

    public byte[] getRfAddr() {
        return rfAddr;
    }

    public void setRfAddr(byte[] rfAddr) {
        this.rfAddr = rfAddr;
    }

    public byte getAddr() {
        return addr;
    }

    public void setAddr(byte addr) {
        this.addr = addr;
    }

    public byte[] getId() {
        return id;
    }

    public void setId(byte[] id) {
        this.id = id;
    }

    public byte[] getSerNum() {
        return serNum;
    }

    public void setSerNum(byte[] serNum) {
        this.serNum = serNum;
    }

    public int getParentType() {
        return parentType & 0xff;
    }

    public void setParentType(byte parentType) {
        this.parentType = parentType;
    }

    public int getType() {
        return type & 0xff;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte[] getVersion() {
        return version;
    }

    public byte getSurplusSence() {
        return surplusSence;
    }

    public byte getGroupAddr() {
        return groupAddr;
    }

    public void setGroupAddr(byte groupAddr) {
        this.groupAddr = groupAddr;
    }

    public byte[] getState() {
        return state;
    }

    public void setState(byte[] state) {
        this.state = state;
    }
}
