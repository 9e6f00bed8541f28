/*
 * Decodes a single-device state reply and passes it to MessageParser.applyStateReply. Only command
 * 0xA100 is handled; the serial in the packet selects cached nodes and the matching Obox's groups,
 * and the node and group whose address matches the packet are passed on, or null when none match.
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

public class PacketDispatcher {
    // whichByte[n] is the zero-based index of the n-th byte of a packet
    private static int[] whichByte = new int[65];
    static{
        for(int i=0; i<whichByte.length;i++)
        {
            whichByte[i]=i-1;
        }
    }

    public static void handlePacket(byte[] udpData) {
        // Index 14 is the highest index read, so packets of 14 bytes or fewer (whichByte[15] is
        // 14) are dropped.
        if (udpData == null || udpData.length <= whichByte[15]) {
            return;
        }
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putByteArray("obkeydata", udpData);
        msg.setData(bundle);
        int byte5 = udpData[whichByte[5]] & 0xFF;
        int byte6 = udpData[whichByte[6]] & 0xFF;
        // Bytes 5 and 6 are indices 4 and 5; for example 0xA1 and 0x00 give (0xA1 << 8) + 0x00 =
        // 0xA100.
        int command = (byte5 << 8) + byte6;
        if (command == 0xA100) {
            // Index 7 is read directly; any value other than 0 or 1 leaves msg.what unset.
            if(udpData[7]==1)
            {
                msg.what=22;
            }else if(udpData[7]==0)
            {
                msg.what=23;
            }
            byte nodeAddr = udpData[14];
            byte groupAddr = udpData[13];
            String addr = HexUtils.byteToHex(groupAddr);
            boolean isNode = false;
            boolean isGroup = false;
            // A group byte of 0x00 marks the reply as being for a node; any other value marks it
            // as being for a group.
            if(addr.equals("00")){
                isNode = true;
            }else{
                isNode = false;
            }
            isGroup = !isNode;
            // Five bytes at indices 7 to 11, since the end index 12 is exclusive.
            String serial = HexUtils.bytesToHex(Arrays.copyOfRange(udpData, whichByte[8], whichByte[8]+5));
            List<ObNode> nodes = LocalCache.getInstance().getNodesBySerial(serial);
            List<ObGroup> groups = new ArrayList<>();
            // If no Obox has this serial, groups stays empty; if several do, the last one wins.
            for(int k=0; k<LocalCache.getInstance().getOboxes().size(); k++)
            {
                if(((Obox) LocalCache
                        .getInstance().getOboxes().get(k)).getObox_serial_id().equals(serial))
                {
                    Obox obox = (Obox) LocalCache
                            .getInstance().getOboxes().get(k);
                    groups = LocalCache.getInstance().getGroupsOf(obox);
                }
            }
            ObNode node = null;
            ObGroup group = null;
            if (nodes != null) {
                for (int i = 0; i < nodes.size(); i++) {
                    // A node's address is compared as hex with the byte at index 14. The last match wins.
                    String nodeAddrstr = HexUtils.byteToHex(nodes.get(i).getAddr());
                    String nodeByteStr = HexUtils.byteToHex(nodeAddr);
                    if (nodeAddrstr.equals(nodeByteStr)) {
                        node = nodes.get(i);
                    }
                }
            }
            if (groups != null) {
                for (int i = 0; i < groups.size(); i++) {
                    if (HexUtils.byteToHex(groups.get(i).getAddr()).equals(HexUtils.byteToHex(groupAddr))) {
                        group = groups.get(i);
                    }
                }
            }
            MessageParser.applyStateReply(msg, isNode, isGroup, node, group, null, null);
        }
    }
}
