package com.ob.obsmarthouse.common.util;

import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Bit and byte helpers for node states and gateway frames, and the password encoding.
 */
public class BitUtils {

    /**
     * Bit index (0 = lowest) of value, as 0 or 1.
     */
    public static int getBit(int value, int index) {
        return (value >> index) & 1;
    }

    /**
     * The count bits of value from bit start upwards, as a number.
     */
    public static int getBits(int value, int start, int count) {
        return (value >> start) & ((1 << count) - 1);
    }

    public static byte setBit(byte value, int index, boolean on) {
        return (byte) (on ? value | (1 << index) : value & ~(1 << index));
    }

    /**
     * Replaces the count bits of value from bit start upwards with bits.
     */
    public static byte setBits(byte value, int start, int count, int bits) {
        int mask = ((1 << count) - 1) << start;
        return (byte) ((value & ~mask) | ((bits << start) & mask));
    }

    public static int toUnsigned(int b) {
        return b & 0xff;
    }

    /**
     * True when the count bytes from start are all 0.
     */
    public static boolean isAllZero(byte[] data, int start, int count) {
        for (int i = start; i < start + count; i++) {
            if (data[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasData(byte[] data) {
        return !isAllZero(data, 0, data.length);
    }

    /**
     * A reply frame's data that carries nothing (all 0).
     */
    public static boolean isValid(byte[] data) {
        return isAllZero(data, 0, data.length);
    }

    /**
     * An action slot of all 0xff marks the end of a scene's actions.
     */
    public static boolean isEndMarker(byte[] slot) {
        for (byte b : slot) {
            if (b != (byte) 0xff) {
                return false;
            }
        }
        return true;
    }

    /**
     * A scene id field: its bytes up to the first 0xff.
     */
    public static byte[] toSceneId(byte[] field) {
        int end = 0;
        while (end < field.length && field[end] != (byte) 0xff) {
            end++;
        }
        return Arrays.copyOf(field, end);
    }

    /**
     * An environment sensor's reading number pos (0 formaldehyde, 1 PM2.5, 2 CO, 3 temperature,
     * 4 humidity, 5 CO2): the byte after the flag byte, the temperature offset by 30 as in the
     * temperature sensor.
     */
    public static int getStateValue(int pos, byte[] state) {
        int value = toUnsigned(state[pos + 1]);
        return pos == 3 ? value - 30 : value;
    }

    public static String getStateText(int pos, byte[] state) {
        return String.valueOf(getStateValue(pos, state));
    }

    /**
     * The form a password is sent in: the lower-case hex MD5 of its UTF-8 bytes.
     */
    public static String encode(String pwd) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts each node into the groups whose 32-byte member map has the bit of the node's address
     * set (bit addr % 8 of byte addr / 8), and gives the node that group's address. Unless append
     * is set, the groups' node lists are emptied first.
     */
    public static void bindNodesToGroups(List<ObGroup> groups, List<ObNode> nodes, boolean append) {
        for (ObGroup group : groups) {
            if (!append) {
                group.getObNodes().clear();
            }
            byte[] members = group.getStatus();
            for (ObNode node : nodes) {
                int addr = toUnsigned(node.getAddr());
                if (members != null && addr / 8 < members.length && getBit(members[addr / 8], addr % 8) == 1) {
                    group.getObNodes().add(node);
                    node.setGroupAddr(group.getAddr());
                }
            }
        }
    }

    /**
     * Whether device may be offered for a group with the given members: not already a member, and
     * for a gateway group (style "00") on the group's gateway and in no other gateway group.
     */
    public static boolean canJoinGroup(DeviceConfig device, List<DeviceConfig> members, String groupStyle,
                                       String oboxSerialId, List<Groups> groups) {
        for (DeviceConfig member : members) {
            if (member.getSerialId().equals(device.getSerialId())) {
                return false;
            }
        }
        if (!"00".equals(groupStyle)) {
            return true;
        }
        if (oboxSerialId == null || !oboxSerialId.equals(device.getObox_serial_id())) {
            return false;
        }
        for (Groups group : groups) {
            if ("00".equals(group.getGroup_style()) && group.getGroup_member() != null) {
                for (DeviceConfig member : group.getGroup_member()) {
                    if (device.getSerialId().equals(member.getSerialId())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
