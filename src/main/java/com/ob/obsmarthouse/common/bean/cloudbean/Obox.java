/*
 * Holds one gateway as data that PositionNode places on a room picture; getSerialId and
 * setSerialId both use obox_serial_id. The serial id and the version can be set from strings or
 * from raw bytes, which HexUtils.bytesToHex turns into a string. onLine reads only obox_status.
 */
package com.ob.obsmarthouse.common.bean.cloudbean;

import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.util.HexUtils;

/**
 * A gateway (OBox), as the cloud lists it (query_obox: oboxs[]) or as its own info and name
 * replies fill it. obox_status "0" is offline; obox_activate "1" activated.
 */
public class Obox extends PositionNode {
    private String obox_serial_id;
    private String obox_name;
    private String obox_status;
    private String obox_version;
    private String obox_pwd;
    private String obox_activate;

    @Override
    public String getSerialId() {
        return obox_serial_id;
    }

    /**
     * Writes the same field as setObox_serial_id, so the two setters overwrite each other.
     */
    public void setSerialId(String serialId) {
        this.obox_serial_id = serialId;
    }

    public boolean onLine() {
        // Only the exact string "0" means offline; null or any other status, such as "1", counts
        // as online.
        return !"0".equals(obox_status);
    }

    public String getObox_serial_id() {
        return obox_serial_id;
    }

    public void setObox_serial_id(String obox_serial_id) {
        this.obox_serial_id = obox_serial_id;
    }

    /**
     * The bytes are kept only as the string HexUtils returns, so getObox_serial_id hands back that
     * string and not the bytes.
     */
    public void setObox_serial_id(byte[] serialId) {
        this.obox_serial_id = HexUtils.bytesToHex(serialId);
    }

    public String getObox_name() {
        return obox_name;
    }

    public void setObox_name(String obox_name) {
        this.obox_name = obox_name;
    }

    public String getObox_status() {
        return obox_status;
    }

    public void setObox_status(String obox_status) {
        this.obox_status = obox_status;
    }

    public String getObox_version() {
        return obox_version;
    }

    public void setObox_version(String obox_version) {
        this.obox_version = obox_version;
    }

    /**
     * Like the serial id overload, only the converted string is stored.
     */
    public void setObox_version(byte[] version) {
        this.obox_version = HexUtils.bytesToHex(version);
    }

    public void setObox_pwd(String obox_pwd) {
        this.obox_pwd = obox_pwd;
    }

    public void setObox_activate(String obox_activate) {
        this.obox_activate = obox_activate;
    }
}
