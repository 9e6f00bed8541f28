/*
 * Routes incoming gateway frames by a two-byte command and builds an Android Message whose Bundle
 * carries the raw frame under "obkeydata". For group-binding frames (0xA006) and setting replies
 * (0xA004), it reads a gateway serial and addresses from fixed byte positions. It then looks up
 * the matching nodes and groups in the LocalCache singleton and passes them, with the message, to
 * MessageParser. Positions are written 1-based and converted through the offsets table, which the
 * static initializer fills when the class loads. For other commands the message is built and
 * nothing more is done.
 */
package com.ob.obsmarthouse.common.util;

import android.os.Bundle;
import android.os.Message;

import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.LocalCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageDispatcher {
    // offsets[i] == i - 1
    private static int[] offsets = new int[65];
    static {
        // This is filled once at class load so code can name a byte by its 1-based position:
        // offsets[9] is index 8. Only positions up to 64 are covered.
        for (int i = 0; i < offsets.length; i++ ) {
            offsets[i] = i - 1;
        }
    }
    public static void dispatch(byte[] keyData) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        // The whole frame is stored in the Bundle before the command is decoded, so every branch
        // hands MessageParser a message that already carries it.
        data.putByteArray("obkeydata", keyData);
        msg.setData(data);

        // Bytes 4 and 5 form the command big-endian, masked to unsigned: 0xA0 followed by 0x06
        // gives 0xA006. A frame shorter than six bytes throws ArrayIndexOutOfBoundsException.
        int command = ((keyData[4 * 1] & 0xFF) << 8) +
                (keyData[5 * 1] & 0xFF);
        switch (command) {
            case 0xA006:
                // Byte 7 (position 8) equal to 1 selects message code 0x001A; any other value
                // selects 0x001B.
                if (keyData[offsets[8]] == 1) {
                    msg.what = 0x001A;
                } else {
                    msg.what = 0x001B;
                }
                // The gateway serial is bytes 8 to 12, hex-encoded. It is followed by the group
                // byte at index 13 and the node address at index 14.
                String serialId = HexUtils.bytesToHex(Arrays.copyOfRange(keyData, offsets[9], offsets[9] + 5));
                byte groupHigh = keyData[offsets[9] + 5];
                byte groupLow = keyData[offsets[9] + 6];

                List<ObGroup> groups = new ArrayList<ObGroup>();
                List<ObNode> devices = LocalCache.getInstance().getNodesBySerial(serialId);

                // Every cached gateway is scanned. If several share the serial, the last one's
                // groups win; if none matches, the list stays empty.
                for (int i = 0; i < LocalCache.getInstance().getOboxes().size(); i++) {
                    if (((Obox) LocalCache.getInstance().getOboxes().get(i)).getObox_serial_id().equals(serialId)) {
                        Obox ob = (Obox) LocalCache.getInstance().getOboxes().get(i);
                        groups = LocalCache.getInstance().getGroupsOf(ob);
                    }
                }

                ObGroup bindgroup = null;

                // A non-zero group byte names the group directly, and the first group with that
                // address is taken. A zero group byte means the group is found through the node
                // whose address equals groupLow, using that node's group address and keeping the
                // last match.
                if (!HexUtils.byteToHex(groupHigh).equals("00")) {
                    for (int i = 0; i < groups.size(); i++) {
                        if (HexUtils.byteToHex(groups.get(i).getAddr()).equals(HexUtils.byteToHex(groupHigh))) {
                            bindgroup = groups.get(i);
                            break;
                        }
                    }
                } else {
                    if (devices != null) {
                        for (ObNode device : devices) {
                            if (HexUtils.byteToHex(device.getAddr()).equals(
                                    HexUtils.byteToHex(groupLow))) {
                                for (int j = 0; j < groups.size(); j++) {
                                    if (HexUtils.byteToHex(groups.get(j).getAddr()).equals(
                                            HexUtils.byteToHex(device.getGroupAddr()))) {
                                        bindgroup = groups.get(j);
                                    }
                                }
                            }
                        }
                    }
                }

                // Only the first node whose address matches groupLow is bound, and bindgroup is
                // still null when no group matched.
                if (devices != null) {
                    for (ObNode d : devices) {
                        if (HexUtils.byteToHex(d.getAddr()).equals(
                                HexUtils.byteToHex(groupLow))) {
                            MessageParser.bindNodeToGroup(d, bindgroup, msg);
                            break;
                        }
                    }
                }

                break;
            case 0xA004:
                // Byte 7 chooses 0x0018 for 1 and 0x0019 for 0; for other values this code leaves
                // msg.what as obtained.
                if (keyData[7] == 1) {
                    msg.what = 0x0018;
                } else if (keyData[7] == 0) {
                    msg.what = 0x0019;
                }
                byte[] replyData = MessageParser.getPayload(msg);
                // These indices point into the array returned by MessageParser.getPayload: bytes 9
                // and 10, then 16 bytes from index 11 and 32 bytes from index 27, which are the
                // fields used to build a new ObGroup in case 1.
                byte id = replyData[offsets[10]];
                byte groupByte = replyData[offsets[11]];
                byte[] mBand1 = Arrays.copyOfRange(replyData, offsets[12], offsets[12] + 16);
                byte[] mBand2 = Arrays.copyOfRange(replyData, offsets[28], offsets[28] + 32);

                byte[] payload = MessageParser.getPayload(msg);
                List<ObGroup> groups0 = new ArrayList<ObGroup>();

                // In the raw frame, index 15 is the node address and index 14 the group address;
                // the serial before them spans indices 9 to 13.
                byte deviceLow = keyData[offsets[10] + 6];
                byte deviceHigh = keyData[offsets[10] + 5];

                boolean flagSet;

                // flagSet is true when payload byte 14 is non-zero, and handleSettingReply
                // receives its inverse as the second argument in every branch.
                if (MessageParser.getPayload(msg)[offsets[15]] == 0) {
                    flagSet = false;
                } else {
                    flagSet = true;
                }
                String serialId0 = HexUtils.bytesToHex(Arrays.copyOfRange(keyData, offsets[10], offsets[10] + 5));
                List<ObNode> devices0 = LocalCache.getInstance().getNodesBySerial(serialId0);
                for (int i = 0; i < LocalCache.getInstance().getOboxes().size(); i++) {
                    if (((Obox) LocalCache.getInstance().getOboxes().get(i)).getObox_serial_id().equals(serialId0)) {
                        Obox ob = (Obox) LocalCache.getInstance().getOboxes().get(i);
                        groups0 = LocalCache.getInstance().getGroupsOf(ob);
                    }
                }

                // The reply kind comes from BitUtils.getBits on payload byte 8. Cases 0 and 2 look
                // up an existing node and group by address, keeping the last match, while case 1
                // builds a new group from the reply fields.
                switch (BitUtils.getBits(payload[offsets[9]], 0, 2)) {

                    case 0:
                        ObNode device = null;
                        if (devices0 != null) {
                            for (int i = 0; i < devices0.size(); i++) {
                                if (HexUtils.byteToHex(devices0.get(i).getAddr()).equals(
                                        HexUtils.byteToHex(deviceLow))) {
                                    device = devices0.get(i);
                                }
                            }
                        }

                        ObGroup group = null;
                        if (groups0 != null) {
                            for (int j = 0; j < groups0.size(); j++) {
                                if (HexUtils.byteToHex(groups0.get(j).getAddr()).equals(
                                        HexUtils.byteToHex(deviceHigh))) {
                                    group = groups0.get(j);
                                }
                            }
                        }

                        if (flagSet) {
                            MessageParser.handleSettingReply(msg, false, device, group, null, null);
                        } else {
                            MessageParser.handleSettingReply(msg, true, device, group, null, null);
                        }

                        break;
                    case 1:
                        ObGroup group0 = new ObGroup(id, groupByte, mBand1, mBand2);
                        ObNode node0 = null;
                        if (devices0 != null) {
                            for (int i = 0; i < devices0.size(); i++) {
                                if (HexUtils.byteToHex(devices0.get(i).getAddr()).equals(
                                        HexUtils.byteToHex(deviceLow))) {
                                    node0 = devices0.get(i);
                                }
                            }
                        }
                        // When flagSet is true, only the new group is passed and the node argument
                        // is null.
                        if (flagSet) {
                            MessageParser.handleSettingReply(msg, false, null, group0, null, null);
                        } else {
                            MessageParser.handleSettingReply(msg, true, node0, group0, null, null);
                        }
                        break;
                    case 2:
                        ObNode device1 = null;
                        if (devices0 != null) {
                            for (int i = 0; i < devices0.size(); i++) {
                                if (HexUtils.byteToHex(devices0.get(i).getAddr()).equals(
                                        HexUtils.byteToHex(deviceLow))) {
                                    device1 = devices0.get(i);
                                }
                            }
                        }
                        ObGroup group1 = null;
                        if (groups0 != null) {
                            for (int j = 0; j < groups0.size(); j++) {
                                if (HexUtils.byteToHex(groups0.get(j).getAddr()).equals(
                                        HexUtils.byteToHex(deviceHigh))) {
                                    group1 = groups0.get(j);
                                }
                            }
                        }
                        if (flagSet) {
                            MessageParser.handleSettingReply(msg, false, device1, group1, null, null);
                        } else {
                            MessageParser.handleSettingReply(msg, true, device1, group1, null, null);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
