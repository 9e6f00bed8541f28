/*
 * Decodes byte payloads carried in Android handler messages from the gateway into node, group,
 * scene and box objects, and applies control and setting replies to them. Loading works as a
 * request/reply chain. addNodeFromMessage, addGroupFromMessage, updateNodeState and the scene
 * handlers each parse one reply, ask the CommandSender for the next item, and return true only
 * when the chain has ended. Scenes load as a header, then condition batches, then action batches,
 * then the next header. Two static counters carry state between calls, so replies must be fed in
 * the order their requests were sent, one chain at a time. Offsets are written through
 * jumpbytenum, whose entry n is n - 1.
 */
package com.ob.obsmarthouse.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.base.BaseFragment;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ActionReply;
import com.ob.obsmarthouse.common.bean.localbean.AirClean;
import com.ob.obsmarthouse.common.bean.localbean.Aircon;
import com.ob.obsmarthouse.common.bean.localbean.Als;
import com.ob.obsmarthouse.common.bean.localbean.Ammeter;
import com.ob.obsmarthouse.common.bean.localbean.Body;
import com.ob.obsmarthouse.common.bean.localbean.Co;
import com.ob.obsmarthouse.common.bean.localbean.Cooker;
import com.ob.obsmarthouse.common.bean.localbean.DoorWindowSensor;
import com.ob.obsmarthouse.common.bean.localbean.ElectricCard;
import com.ob.obsmarthouse.common.bean.localbean.ElectricCardNfc;
import com.ob.obsmarthouse.common.bean.localbean.EnvironmentSensor;
import com.ob.obsmarthouse.common.bean.localbean.Environmental;
import com.ob.obsmarthouse.common.bean.localbean.Fan;
import com.ob.obsmarthouse.common.bean.localbean.Flood;
import com.ob.obsmarthouse.common.bean.localbean.Handset;
import com.ob.obsmarthouse.common.bean.localbean.Humidifier;
import com.ob.obsmarthouse.common.bean.localbean.Lamp;
import com.ob.obsmarthouse.common.bean.localbean.Light;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.bean.localbean.ObSensor;
import com.ob.obsmarthouse.common.bean.localbean.Obsocket;
import com.ob.obsmarthouse.common.bean.localbean.Pm;
import com.ob.obsmarthouse.common.bean.localbean.Pm25Sensor;
import com.ob.obsmarthouse.common.bean.localbean.PowerCheck;
import com.ob.obsmarthouse.common.bean.localbean.Radar;
import com.ob.obsmarthouse.common.bean.localbean.RedOut;
import com.ob.obsmarthouse.common.bean.localbean.RedSensor;
import com.ob.obsmarthouse.common.bean.localbean.Remoter;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.bean.localbean.SceneCondition;
import com.ob.obsmarthouse.common.bean.localbean.SensingPanelSensor;
import com.ob.obsmarthouse.common.bean.localbean.SmartLock;
import com.ob.obsmarthouse.common.bean.localbean.Smoke;
import com.ob.obsmarthouse.common.bean.localbean.TempHumid;
import com.ob.obsmarthouse.common.bean.localbean.TheCurtain;
import com.ob.obsmarthouse.common.bean.localbean.Timing;
import com.ob.obsmarthouse.common.bean.localbean.Tv;
import com.ob.obsmarthouse.common.bean.localbean.UltraSound;
import com.ob.obsmarthouse.common.bean.localbean.WinCurtain;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.callback.CommandSender;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Parses gateway reply payloads carried in handler {@link Message}s and updates the
 * local node, group and scene models accordingly.
 */
public class MessageParser {
    /**
     * Index shift table: entry n holds n - 1, so jumpbytenum[9] reads payload byte 8. Valid
     * indexes are 0 to 64, so the highest offset reachable through it is 63. It is public and
     * static, so a write to it shifts every offset used below.
     */
    public static int[] jumpbytenum = new int[65];
    /**
     * Number of the next condition batch to request while loading scenes. parseSceneConditions
     * increments it before use and resets it to 1 after batch 3. It therefore carries over from
     * one reply to the next and from one scene to the next.
     */
    private static byte conditionActionNum;

    static {
        for (int i = 0; i < jumpbytenum.length; i++) {
            jumpbytenum[i] = i - 1;
        }
        conditionActionNum = 1;
    }

    /**
     * Counts the replies seen for the two-part sensor state in updateNodeState. It is 1 between
     * the first and second half, and it is reset to 0 whenever a node state is applied.
     */
    private static int tnum = 0;

    /** Pulls the raw byte payload out of a handler {@link Message}. */
    public static byte[] getPayload(Message msg) {
        // Bundle.getByteArray returns null when the key is absent, so callers other than
        // applyStateReply assume the key is present and index the result directly.
        return msg.getData().getByteArray("obkeydata");
    }

    /**
     * Reads the box name from a payload and records it on the supplied box, so
     * service-level handlers can populate the configured-boxes list.
     */
    public static String readBoxNameFromMessage(Message msg, Obox obox, SharedPreferences settings,
                                                 CommandSender sender, List<String> obsboxIds,
                                                 Context ctx, boolean isCloud) {
        // Thin adapter: extracts the payload and delegates, so readBoxName holds all the byte
        // offsets for the name reply.
        return readBoxName(settings, obox, getPayload(msg), sender, obsboxIds, ctx, isCloud);
    }

    /** True if bit 0 of the box status byte is set (box activated). */
    public static boolean isActivated(Message msg) {
        // jumpbytenum[9] is payload byte 8, the same status byte that readBoxName reads its cloud
        // flag from.
        return (BitUtils.getBit(getPayload(msg)[jumpbytenum[9]], 0) == 1);
    }

    /** True if bit 1 of the box status byte is set. */
    public static boolean isStatusOn(Message msg) {
        return (BitUtils.getBit(getPayload(msg)[jumpbytenum[9]], 1) == 1);
    }

    /**
     * Parses one node record from a device-list reply and returns false while more records remain.
     * Byte offsets are absolute: 9 is this record's index, 10-14 rf, 15 addr, 16-31 product id,
     * 32-36 serial, 37 parent type, 38 type, 39-46 state and 47 the scene count.
     */
    public static boolean addNodeFromMessage(Message msg, List<ObNode> obNodes, CommandSender sender) {
        boolean isAllRead = false;
        byte[] keydata = getPayload(msg);
        /* obox num in group */
        byte num = keydata[9];
        /*rf	byte*/
        byte[] rf = Arrays.copyOfRange(keydata, 10, 15);
        /*addr data*/
        byte addr = keydata[15];
        // An address of 0 means the reply holds no node, and it ends the chain without requesting
        // more.
        if (addr == 0) {
            return true;
        }
        /*PRODUCTID- 16 byte*/
        byte[] productId = Arrays.copyOfRange(keydata, 16, 32);
        /*BFUCID - node addr 5 byte*/
        byte[] serNum = Arrays.copyOfRange(keydata, 32, 37);
        /*parent type*/
        byte parentType = (byte) BitUtils.getBits(keydata[37], 0, 7);
        /*type*/
        byte type = keydata[38];
        /*状态-8byte*/
        /*开关状态*/
        byte[] state = Arrays.copyOfRange(keydata, 39, 47);
        /*可存情景*/
        byte surplusSence = keydata[47];

        // Nodes are keyed by serial number, so a repeated record is not inserted twice, but the
        // chain still advances below.
        boolean nodeIsExist = false;
        for (ObNode node : obNodes) {
            if (Arrays.equals(node.getSerNum(), serNum)) {
                nodeIsExist = true;
                break;
            }
        }
        if (!nodeIsExist) {
            ObNode temp = new ObNode(num, rf, addr, productId, serNum, parentType, type, state, surplusSence, (byte) 0, null);
            addNodeByType(obNodes, temp);
        }

        // The index byte is read unsigned: 3 requests record 4 with the node flag false, while
        // 0xff (255) marks the last record and returns true.
        int rflag = BitUtils.toUnsigned(num);
        if (rflag != 255) {
            sender.requestDevices(rflag + 1, false);
            isAllRead = false;
        } else {
            isAllRead = true;
        }
        return isAllRead;
    }

    /**
     * Builds the concrete subclass for a node from its parent type and appends it to obNodes. For
     * parent types 5, 11 and 13 the choice is refined by the node's type. Every field is copied
     * out first so each constructor gets the same values.
     */
    private static void addNodeByType(List<ObNode> obNodes, ObNode node) {
        byte num = node.getNum();
        byte[] rfAddr = node.getRfAddr();
        byte addr = node.getAddr();
        byte[] id = node.getId();
        byte[] serNum = node.getSerNum();
        byte parentType = (byte) node.getParentType();
        byte type = (byte) node.getType();
        byte[] version = node.getVersion();
        byte surplusSence = node.getSurplusSence();
        byte groupAddr = node.getGroupAddr();
        byte[] state = node.getState();

        // The switch is on the unsigned parent type, so values of 0x80 and above fall to the
        // default rather than matching a negative case.
        switch (BitUtils.toUnsigned((byte) node.getParentType())) {
            case 0x01:
                obNodes.add(new Lamp(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x02:
                obNodes.add(new Cooker(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x03:
                obNodes.add(new Humidifier(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x04:
                obNodes.add(new Obsocket(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x05:
                // Curtains and air conditioners with an unknown subtype add nothing, so such nodes
                // end up in no list.
                addCurtain(obNodes, node, num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
                break;
            case 0x06:
                obNodes.add(new Fan(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x07:
                obNodes.add(new AirClean(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x08:
                obNodes.add(new Tv(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x0B:
                addSensor(obNodes, node, num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
                break;
            case 0x0C:
                obNodes.add(new Ammeter(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x0D:
                addAircon(obNodes, node, num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state);
                break;
            case 0x0E:
                obNodes.add(new RedOut(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x0F:
                obNodes.add(new Remoter(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x15:
                obNodes.add(new SmartLock(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            // Parent type 22 (0x16) keeps only the rf address and serial of the parsed node. A
            // fresh node is built with addr 0xfe, a fixed id and type 1, and num, state and the
            // other fields are dropped.
            case 22:
                ObNode obRemoteLed = new ObNode();
                obRemoteLed.setAddr((byte) 0xfe);
                obRemoteLed.setRfAddr(rfAddr);
                obRemoteLed.setSerNum(serNum);
                obRemoteLed.setId("RemoteLed".getBytes());
                obRemoteLed.setParentType((byte) 0x16);
                obRemoteLed.setType((byte) 0x01);
                obNodes.add(obRemoteLed);
                break;
            // Parent types with no dedicated class are kept as the plain node that was passed in.
            default:
                obNodes.add(node);
                break;
        }
    }


    private static void addAircon(List<ObNode> obNodes, ObNode node, byte num, byte[] rfAddr, byte addr, byte[] id,
                                  byte[] serNum, byte parentType, byte type, byte[] version, byte surplusSence,
                                  byte groupAddr, byte[] state) {
        // Only subtype 1 maps to Aircon.
        switch (node.getType()) {
            case 0x01:
                obNodes.add(new Aircon(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            default:
                break;
        }
    }


    private static void addCurtain(List<ObNode> obNodes, ObNode node, byte num, byte[] rfAddr, byte addr, byte[] id,
                                   byte[] serNum, byte parentType, byte type, byte[] version, byte surplusSence,
                                   byte groupAddr, byte[] state) {
        // Subtype 1 becomes TheCurtain and subtype 2 becomes WinCurtain.
        switch (node.getType()) {
            case 0x01:
                obNodes.add(new TheCurtain(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x02:
                obNodes.add(new WinCurtain(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            default:
                break;
        }
    }

    /**
     * Updates or inserts an {@link ObNode} parsed out of a node-state reply. A node that
     * moved to another box is removed from its old list and added to the new box's list.
     */
    public static ObNode updateNode(Message msg, Map<String, List<ObNode>> nodes) {
        // Offsets for this reply: byte 8 parent type, 9 type, 10-25 id, 26-30 rf address, 31-35
        // serial, 36 addr and 37 group address. jumpbytenum[11] is 10, which anchors the run of
        // fields after it.
        byte[] msgbytes = getPayload(msg);
        byte parentType = (byte) BitUtils.getBits(msgbytes[jumpbytenum[9]], 0, 7);
        byte type = msgbytes[jumpbytenum[10]];
        byte[] ids = Arrays.copyOfRange(msgbytes, jumpbytenum[11], jumpbytenum[11] + 16);
        byte[] rfAddr = Arrays.copyOfRange(msgbytes, jumpbytenum[11] + 16, jumpbytenum[11] + 16 + 5);
        byte[] serNum = Arrays.copyOfRange(msgbytes, jumpbytenum[11] + 16 + 5, jumpbytenum[11] + 16 + 5 + 5);
        byte addr = msgbytes[jumpbytenum[11] + 16 + 5 + 5];
        byte groupAddr = msgbytes[jumpbytenum[11] + 16 + 5 + 5 + 1];
        byte[] state;
        ObNode node = new ObNode(parentType, type, ids, rfAddr, serNum, addr, groupAddr);

        // Parent type 1 gets a fixed 7-byte initial state. Other parent types keep whatever state
        // the ObNode constructor set.
        if (parentType == 1) {
            state = new byte[]{0x14, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01};
            node.setState(state);
        }
        for (List<ObNode> list : nodes.values()) {
            for (ObNode oldobsocket : list) {
                // Matches by serial across the lists of every box, because the rf address is what
                // may have changed.
                if (Arrays.equals(oldobsocket.getSerNum(), node.getSerNum())) {
                    if (!Arrays.equals(oldobsocket.getRfAddr(), node.getRfAddr())) {
                        // When the rf address differs, the node moved box. It leaves the old list
                        // and is inserted into the list keyed by the hex of its new rf address.
                        // The method returns right after the removal, so the for-each iterator is
                        // never advanced over the changed list.
                        list.remove(oldobsocket);
                        addNodeByType(nodes.get(HexUtils.bytesToHex(node.getRfAddr())), node);
                    } else {
                        // Same box: the existing object is updated in place, so views holding it
                        // see the change. The method still returns the newly built node, not this
                        // one.
                        oldobsocket.setState(node.getState());
                        oldobsocket.setGroupAddr(node.getGroupAddr());
                        oldobsocket.setAddr(node.getAddr());
                        oldobsocket.setCplAddr(node.getCplAddr());
                        oldobsocket.setId(node.getId());
                    }
                    return node;
                }
            }
        }

        // No serial matched anywhere, so the node goes into the list for its rf address. That
        // box's list must already exist in the map.
        addNodeByType(nodes.get(HexUtils.bytesToHex(node.getRfAddr())), node);
        return node;
    }

    /**
     * Decodes the box name and status bits from the name reply and pushes them into sender, obox
     * and obsboxIds. It returns the name, or null if decoding failed.
     */
    private static String readBoxName(SharedPreferences settings, Obox obox, byte[] keydata, CommandSender sender,
                                      List<String> obsboxIds, Context ctx, boolean isCloud) {
        String s = null;
        String name;
        byte status = keydata[jumpbytenum[9]];
        int clflag = BitUtils.getBit(status, 0);
        int workflag = BitUtils.getBit(keydata[jumpbytenum[9]], 1);
        byte[] nameBytes = new byte[16];
        // The 16-byte name field starts at payload byte 9.
        System.arraycopy(keydata, jumpbytenum[10], nameBytes, 0, nameBytes.length);
        // the name ends at the first 0xff byte, or fills all 16 bytes
        int index = nameBytes.length;
        for (int i = 0; i < nameBytes.length; i++) {
            int tempname = nameBytes[i] & 0xff;
            if (tempname == 255) {
                index = i;
                break;
            }
        }
        try {
            // The name is decoded as UTF-8 up to the cut-off. For example, bytes 'A', 'B', 0xff
            // give index 2 and the name "AB". UTF-8 is a charset every Java runtime must support,
            // so the catch below is not reached in practice.
            name = new String(nameBytes, 0, index, "utf-8");
            s = name;
            sender.setOboxName(s);
            obox.setObox_name(s);
            sender.setCloudFlag(clflag);
            boolean isExist = false;
            // Box names are compared case-insensitively, so "Box1" and "box1" count as one entry
            // in obsboxIds.
            for (String id : obsboxIds) {
                if (id.equalsIgnoreCase(s)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                obsboxIds.add(s);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Parent type 0x0B is the sensor family. The type byte selects the subclass, with several
     * codes sharing a class.
     */
    private static void addSensor(List<ObNode> obNodes, ObNode node, byte num, byte[] rfAddr, byte addr, byte[] id,
                                  byte[] serNum, byte parentType, byte type, byte[] version, byte surplusSence,
                                  byte groupAddr, byte[] state) {
        switch (node.getType()) {
            case 0x01:
                obNodes.add(new Als(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x02:
                obNodes.add(new Flood(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            // Types 3, 9 and 14 all produce Radar.
            case 0x03:
            case 0x09:
            case 0x0E:
                obNodes.add(new Radar(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x04:
                obNodes.add(new Co(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x05:
                obNodes.add(new Environmental(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x06:
                obNodes.add(new Body(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x07:
                obNodes.add(new Pm(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x08:
                obNodes.add(new PowerCheck(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x0A:
                obNodes.add(new Light(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x0B:
                obNodes.add(new TempHumid(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x0C:
                obNodes.add(new Smoke(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x0D:
                obNodes.add(new UltraSound(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x0F:
                obNodes.add(new ElectricCard(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x10:
                obNodes.add(new EnvironmentSensor(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x11:
                obNodes.add(new SensingPanelSensor(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x12:
            case 0x13:
                obNodes.add(new RedSensor(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x14:
                obNodes.add(new Pm25Sensor(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x15:
                obNodes.add(new DoorWindowSensor(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            case 0x1D:
                obNodes.add(new ElectricCardNfc(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
            // Type 0x1F keeps the plain node that was passed in, not an ObSensor.
            case 0x1F:
                obNodes.add(node);
                break;
            // Any other sensor type falls back to the generic ObSensor, so every type 0x0B node is
            // added.
            default:
                obNodes.add(new ObSensor(num, rfAddr, addr, id, serNum, parentType, type, version, surplusSence, groupAddr, state));
                break;
        }
    }


    /**
     * Group counterpart of addNodeFromMessage. Byte 9 is the record index, 10 the group address,
     * 11-26 the id and 27-58 a 32-byte status. It returns false while more groups remain.
     */
    public static boolean addGroupFromMessage(Message msg, List<ObGroup> obNodes, CommandSender sender) {
        boolean isAllRead = false;
        byte[] keydata = getPayload(msg);
        /* obox num in group */
        byte num = keydata[jumpbytenum[10]];
        /* groupaddr */
        byte groupAddr = keydata[jumpbytenum[11]];
        // A group address of 0 means no group record, and it ends the chain.
        if (groupAddr == 0) {
            return true;
        }
        /* id */
        byte[] id = Arrays.copyOfRange(keydata, jumpbytenum[12], jumpbytenum[12] + 16);

        /*status*/
        byte[] status = Arrays.copyOfRange(keydata, jumpbytenum[28], jumpbytenum[28] + 32);

        // Unlike nodes, groups are not checked for duplicates, so replaying a reply adds the group
        // again.
        ObGroup temp = new ObGroup(num, groupAddr, id, status);
        obNodes.add(temp);

        // Same chaining rule as for nodes: the unsigned index plus 1 is requested with the group
        // flag true, and 255 ends the chain.
        int rflag = BitUtils.toUnsigned(num);
        if (rflag != 255) {
            sender.requestDevices(rflag + 1, true);
            isAllRead = false;
        } else {
            isAllRead = true;
        }
        return isAllRead;
    }

    /**
     * Applies one node-state reply and then queries the node after it in nodesList, so states are
     * polled one node at a time in list order. It returns true once the reply for the last node
     * arrives or no node matches.
     */
    public static boolean updateNodeState(Message msg, List<ObNode> nodesList, CommandSender sender) {
        boolean isAllRead = false;
        byte[] getbytes = getPayload(msg);
        // The rf address is in bytes 7-11 and the node address in byte 13. The state starts at
        // byte 14.
        byte[] rf = Arrays.copyOfRange(getbytes, 7, 12);
        byte addrByte = getbytes[13];
        byte[] obsQoollight = null;

        int len = nodesList.size();
        boolean isSet = false;

        for (int i = 0; i < len; i++) {
            ObNode temp = nodesList.get(i);
            int baddr = addrByte & 0xff;
            int cladd = temp.getAddr() & 0xff;
            // Addresses are compared unsigned and together with the rf address, because node
            // addresses repeat across boxes.
            if (Arrays.equals(temp.getRfAddr(), rf) && cladd == baddr) {
                if (temp.getParentType() == 0x0b) {
                    // Parent 0x0B with type 0x10 is the only node whose state is split across two
                    // replies.
                    if (temp.getType() == 0x10) {
                        // this sensor reports its state in two replies of six bytes each
                        tnum++;

                        if (tnum < 2) {
                            sender.setMultiPacket(true);
                        }
                        // Bytes 14-19 hold one half. Bits 4-7 of its first byte choose the slot: 0
                        // writes state bytes 0-5 and anything else writes 6-11. The halves can
                        // therefore arrive in either order, and the node's state array must be at
                        // least 12 bytes.
                        obsQoollight = Arrays.copyOfRange(getbytes, jumpbytenum[15], jumpbytenum[21]);
                        int half = BitUtils.getBits(obsQoollight[0], 4, 4);
                        if (half == 0) {
                            System.arraycopy(obsQoollight, 0, temp.getState(), 0, 6);
                        } else {
                            System.arraycopy(obsQoollight, 0, temp.getState(), 6, 6);
                        }

                        // After the first half the method returns early, leaving tnum at 1 and the
                        // multi-packet flag set. The second half clears the flag and marks the
                        // state as already written in place.
                        if (tnum < 2) {
                            return isAllRead;
                        } else {
                            sender.setMultiPacket(false);
                            isSet = true;
                        }
                    } else {
                        obsQoollight = Arrays.copyOfRange(getbytes, jumpbytenum[15], jumpbytenum[23]);
                    }
                } else {
                    obsQoollight = Arrays.copyOfRange(getbytes, jumpbytenum[15], jumpbytenum[23]);
                }
                // Every other node takes bytes 14-21 (8 bytes) as its whole new state.
                tnum = 0;
                if (!isSet) {
                    temp.setState(obsQoollight);
                }
                // The chain continues only after a match. If the matched node is the last in the
                // list, the loop ends and true is returned.
                if (i + 1 < nodesList.size()) {
                    sender.queryState(nodesList.get(i + 1).getCplAddr(), null);
                    return isAllRead;
                }
            }
        }
        // Also reached when no node matches the reply, which ends polling.
        isAllRead = true;

        return isAllRead;

    }

    /**
     * Returns the 16-byte id at payload bytes 16-31.
     */
    public static byte[] getEntityId(Message msg) {
        byte[] bytes = getPayload(msg);
        return Arrays.copyOfRange(bytes, jumpbytenum[17], jumpbytenum[17] + 16);
    }

    /**
     * Fills a box record from the box-info reply: rf address in bytes 10-14, version in bytes
     * 15-22, and status and activation from bits 1 and 0 of byte 8.
     */
    public static void fillBoxInfo(Message msg, Obox obox, CommandSender sender, SharedPreferences settings) {
        byte[] getbytes = getPayload(msg);
        byte[] rf = Arrays.copyOfRange(getbytes, jumpbytenum[11], jumpbytenum[11] + 5);
        byte[] Version = Arrays.copyOfRange(getbytes, jumpbytenum[11] + 5, jumpbytenum[11] + 5 + 8);
        String pw = HexUtils.bytesToHex(rf);
        // Passwords are stored per box under the hex of its rf address. A fixed default applies
        // when none was saved. obox takes its password back from the sender, so both always agree.
        String csd = settings.getString(pw, "88888888");
        sender.setPassword(csd);
        obox.setObox_pwd(sender.getPassword());
        sender.setSerialId(rf);
        obox.setObox_serial_id(rf);
        obox.setObox_version(Version);
        // Status and activation are stored as the strings "1" and "0", not booleans.
        if (isStatusOn(msg)) {
            obox.setObox_status("1");
        } else {
            obox.setObox_status("0");
        }

        if (isActivated(msg)) {
            obox.setObox_activate("1");
        } else {
            obox.setObox_activate("0");
        }
    }

    /**
     * Routes a scene reply by its kind byte, payload byte 7. Kind 1 is a scene header, 2 a
     * condition batch and 3 an action batch. Any other kind returns false without requesting more.
     */
    public static boolean handleSceneMessage(Message msg, List<ObScene> obScenes,
                                             List<ObNode> nodesList, List<ObGroup> groupsList,
                                             CommandSender sender) {
        boolean isAllRead = false;
        byte[] getbytes = getPayload(msg);
        // kind is a signed byte, but the cases are all small positive values, so no unsigned
        // conversion is needed.
        byte kind = getbytes[jumpbytenum[8]];
        switch (kind) {
            case 0x01:
                isAllRead = addScene(obScenes, sender, getbytes);
                break;
            case 0x02:
                isAllRead = parseSceneConditions(obScenes, nodesList, sender, getbytes);
                break;
            case 0x03:
                isAllRead = parseSceneActions(obScenes, nodesList, groupsList, sender, getbytes);
                break;
        }
        return isAllRead;
    }

    /**
     * Attaches up to three actions from one reply to the scene numbered by byte 9. It then
     * requests the next action batch or moves on to the next scene header.
     */
    private static boolean parseSceneActions(List<ObScene> obScenes,
                                             List<ObNode> nodesList, List<ObGroup> groupsList,
                                             CommandSender sender, byte[] getbytes) {
        boolean isAllRead;
        boolean isdownover = false;
        int serisNum = BitUtils.toUnsigned(getbytes[jumpbytenum[10]]);
        ObScene obSituation = getSceneBySerisNum(obScenes, serisNum);
        for (int i = 0; i < 3; i++) {
            // Each action takes 15 bytes: a 7-byte address followed by 8 data bytes. For i = 1 the
            // address is bytes 26-32 and the data bytes 33-40.
            byte[] actionBytes = Arrays.copyOfRange(getbytes, jumpbytenum[12 + i * 15], jumpbytenum[19 + i * 15]);
            // An end marker in any slot stops further action requests after this reply, but the
            // slot still goes through the matching below.
            if (BitUtils.isEndMarker(actionBytes)) {
                isdownover = true;
            }
            byte[] actionData = Arrays.copyOfRange(getbytes, jumpbytenum[19 + i * 15], jumpbytenum[27 + i * 15]);
            // A nonzero byte 5 of the address means the target is a group. Otherwise it is a node,
            // matched against nodesList.
            boolean isGroup = BitUtils.toUnsigned(actionBytes[jumpbytenum[6]]) != 0;
            for (int j = 0; j < (isGroup ? groupsList.size() : nodesList.size()); j++) {
                if (isGroup) {
                    SceneAction gTemp = groupsList.get(j);
                    // Targets match on the first five address bytes, then on byte 5 for groups.
                    byte[] oldactionBytes = Arrays.copyOf(gTemp.getAddrs(), 5);
                    byte[] newactionBytes = Arrays.copyOf(actionBytes, 5);
                    if (Arrays.equals(oldactionBytes, newactionBytes)) {
                        if (BitUtils.toUnsigned(gTemp.getAddrs()[jumpbytenum[6]]) == BitUtils.toUnsigned(actionBytes[jumpbytenum[6]])) {
                            gTemp.putAction(serisNum, actionData);
                            obSituation.getObNodes().add(gTemp);
                            break;
                        }
                    }
                } else {
                    SceneAction nodeTemp = nodesList.get(j);

                    byte[] oldactionBytes = Arrays.copyOf(nodeTemp.getAddrs(), 5);
                    byte[] newactionBytes = Arrays.copyOf(actionBytes, 5);
                    if (Arrays.equals(oldactionBytes, newactionBytes)) {
                        // Nodes are told apart by byte 6 of the address, their per-box address,
                        // once the first five bytes agree.
                        if (BitUtils.toUnsigned(nodeTemp.getAddrs()[jumpbytenum[7]]) == BitUtils.toUnsigned(actionBytes[jumpbytenum[7]])) {
                            nodeTemp.putAction(serisNum, actionData);
                            obSituation.getObNodes().add(nodeTemp);
                            break;
                        }
                    }
                }

            }
        }
        // Byte 10 is the index of this action batch. Unless it is 255 or an end marker was seen,
        // the next batch (index + 1) of the same scene is requested.
        int nextIndex = BitUtils.toUnsigned(getbytes[jumpbytenum[11]]);
        if (nextIndex != 255 && !isdownover) {
            sender.requestScene(3, serisNum, nextIndex + 1);
            isAllRead = false;
        } else {
            // Actions are finished, so the next scene header is requested from the scene's getNum
            // value plus 1. Loading stops when that value is 255 or the scene group is 0xffff.
            int endserisnum = obSituation.getNum();
            int endsitiationid = obSituation.getSceneGroup();
            if (endserisnum != 255 && endsitiationid != 0xffff) {
                sender.requestScene(1, 0, endserisnum + 1);
                isAllRead = false;
            } else {
                isAllRead = true;
            }
        }

        return isAllRead;
    }


    /**
     * Parses one condition batch of the scene numbered by byte 9 and stores it as one list in the
     * scene's condition lists. It always requests more, either the next condition batch or the
     * first action batch, and returns false unless the scene is unknown.
     */
    private static boolean parseSceneConditions(List<ObScene> obScenes,
                                                List<ObNode> nodesList, CommandSender sender, byte[] getbytes) {
        // This is incremented before the request, so the reply to batch 1 requests batch 2, then
        // 3. When the counter reaches 4 it is reset to 1 and action batch 1 is requested instead.
        conditionActionNum = (byte) (conditionActionNum + 1);
        boolean isAllRead = false;
        int situaflags = BitUtils.getBits(getbytes[jumpbytenum[9]], 0, 3);
        int serisnum = BitUtils.toUnsigned(getbytes[jumpbytenum[10]]);
        ObScene obSituation = getSceneBySerisNum(obScenes, serisnum);
        List<SceneCondition> conditions = new ArrayList<>();
        // Returning true for an unknown scene ends the scene chain without asking for anything
        // further.
        if (obSituation == null) {
            return true;
        }

        // A batch is parsed only when the flag bits of byte 8 are nonzero and the type byte (byte
        // 11) is not 0xff.
        if (situaflags != 0) {
            if (BitUtils.toUnsigned(getbytes[jumpbytenum[12]]) != 255) {
                for (int i = 0; i < 3; i++) {
                    // Byte 11 packs three 2-bit condition types, one per slot: 0 empty, 1 timer, 2
                    // device and 3 handset.
                    int condType = BitUtils.getBits(getbytes[jumpbytenum[12]], i * 2, 2);
                    // Slots are 15 bytes: a 7-byte address then 8 data bytes, starting at byte 12.
                    // Slot 2 therefore uses bytes 42-48 and 49-56.
                    byte[] condAddr = Arrays.copyOfRange(getbytes, jumpbytenum[13 + i * 15], jumpbytenum[20 + i * 15]);
                    byte[] condData = Arrays.copyOfRange(getbytes, jumpbytenum[20 + i * 15], jumpbytenum[28 + i * 15]);
                    SceneCondition temp = null;
                    switch (condType) {
                        case 0x00:
                            break;
                        case 0x01:
                            temp = new Timing(condData);
                            conditions.add(temp);
                            break;
                        case 0x02:
                            // The first node whose 7-byte address equals the slot address wins.
                            // Only sensors, sockets and smart locks are taken; a match of another
                            // class adds nothing.
                            for (int j = 0; j < nodesList.size(); j++) {
                                ObNode temp2 = nodesList.get(j);
                                if (Arrays.equals(condAddr, temp2.getCplAddr())) {
                                    if (temp2 instanceof ObSensor) {
                                        temp = (ObSensor) temp2;
                                        temp.setCondition(obSituation.getSerisNum() + "", condData);
                                        conditions.add(temp);
                                    } else if (temp2 instanceof Obsocket) {
                                        temp = (Obsocket) temp2;
                                        temp.setCondition(obSituation.getSerisNum() + "", condData);
                                        conditions.add(temp);
                                    } else if (temp2 instanceof SmartLock) {
                                        temp = (SmartLock) temp2;
                                        temp.setCondition(obSituation.getSerisNum() + "", condData);
                                        conditions.add(temp);
                                    }
                                    break;
                                }
                            }
                            break;
                        // Handset conditions carry no address or data from the reply.
                        case 0x03:
                            temp = new Handset();
                            ((Handset) temp).setBindOboxs(null);
                            conditions.add(temp);
                            break;

                    }
                }
                // Batches with no usable condition are not stored, so list positions can differ
                // from wire batch numbers.
                if (conditions.size() > 0) {
                    obSituation.getSceneCondition().add(conditions);
                }
            }
        }
        BitUtils.toUnsigned(getbytes[jumpbytenum[11]]);
        // Here the counter, not the reply, decides the next step.
        if (conditionActionNum != 4) {
            sender.requestScene(2, obSituation.getSerisNum(), conditionActionNum);
            isAllRead = false;
        } else {
            conditionActionNum = 1;
            sender.requestScene(3, obSituation.getSerisNum(), 1);
            isAllRead = false;
        }
        return isAllRead;
    }


    /**
     * Linear search by scene number. It returns null when none matches.
     */
    private static ObScene getSceneBySerisNum(List<ObScene> obScenes, int serisNum) {
        ObScene obSituation = null;
        for (int i = 0; i < obScenes.size(); i++) {
            ObScene temp = obScenes.get(i);
            if (temp.getSerisNum() == serisNum) {
                obSituation = temp;
                break;
            }
        }
        return obSituation;
    }


    /**
     * Handles a scene header reply. A header with a nonzero scene number creates the scene and
     * starts its condition chain at batch 1. A zero number skips to the next header.
     */
    private static boolean addScene(List<ObScene> obScenes, CommandSender sender, byte[] getbytes) {
        boolean isAllRead;
        int finishNum = BitUtils.toUnsigned(getbytes[jumpbytenum[9]]);
        // 0xf0 in the status byte (byte 8) marks an empty or finished scene list.
        if (finishNum == 0xf0) {
            return true;
        }
        int nextNum = BitUtils.toUnsigned(getbytes[jumpbytenum[11]]);
        int serisNum = BitUtils.toUnsigned(getbytes[jumpbytenum[10]]);
        // Byte 9 is the scene number and byte 10 the index used to request the next header.
        if (serisNum != 0) {

            int enableBit = BitUtils.getBit(getbytes[jumpbytenum[9]], 4);
            boolean enable = enableBit == 1;
            byte[] t_ids = new byte[16];
            System.arraycopy(getbytes, jumpbytenum[12], t_ids, 0, t_ids.length);
            // The 16-byte id occupies bytes 11-26, and the byte right after it (27) is the scene
            // group.
            int sceneGroup = BitUtils.toUnsigned(getbytes[jumpbytenum[12] + t_ids.length]);
            ObScene temp = new ObScene(serisNum, t_ids, enable, nextNum);
            temp.setRfAddr(sender.getRfAddr());
            temp.setSceneGroup(sceneGroup);
            obScenes.add(temp);
            // Conditions are requested before the scene's actions. The action chain starts only
            // after parseSceneConditions has counted three batches.
            sender.requestScene(2, serisNum, 1);
            isAllRead = false;
        } else {
            // An empty slot still continues through the list unless its next index is 255.
            if (nextNum != 255) {
                sender.requestScene(1, 0, nextNum + 1);
                isAllRead = false;
            } else {
                isAllRead = true;
            }
        }
        return isAllRead;
    }

    /**
     * Applies a control reply for a node or group. msg.what 22 carries the new state and 23
     * reports failure. The reply is applied only if its 7-byte address (bytes 8-14) equals the
     * controlled target's. The state is the next 8 bytes (15-22).
     */
    public static void applyStateReply(Message msg, boolean isControll, boolean isGroupBackControll,
                                       ObNode obNode, ObGroup obGroup, BaseFragment baseFr, BaseActivity baseAt) {
        byte[] keydata = getPayload(msg);
        if (keydata == null) return;
        byte[] cplAddr = Arrays.copyOfRange(keydata, jumpbytenum[9], jumpbytenum[9] + 7);
        byte[] state = Arrays.copyOfRange(keydata, jumpbytenum[9] + 7, jumpbytenum[9] + 7 + 8);
        // With isControll false and isGroupBackControll false, nothing is applied.
        if (!isControll) {
            if (isGroupBackControll) {
                if (obGroup == null) return;
                if (!Arrays.equals(cplAddr, obGroup.getCplAddr())) return;
                switch (msg.what) {
                    case 22:
                        obGroup.setStatus(state);
                        for (ObNode member : obGroup.getObNodes()) { // the gateway set them all
                            // Each member gets its own copy, so a later change to one member's
                            // state does not change the others or the group's status.
                            member.setState(state.clone());
                        }
                        break;
                    case 23:
                        // The fragment's toast is preferred, and the activity is used only when no
                        // fragment is given.
                        if (baseFr != null) {
                            baseFr.showToast(baseFr.getString(R.string.operate_fail));
                        } else if (baseAt != null) {
                            baseAt.showToast(baseAt.getString(R.string.operate_fail));
                        }
                        break;
                }
            }
        } else {
            // Node path: a missing node or a reply for a different address is ignored.
            if (obNode == null) return;
            if (!Arrays.equals(cplAddr, obNode.getCplAddr())) return;
            switch (msg.what) {
                case 22:
                    obNode.setState(state);
                    break;
                case 23:
                    if (baseFr != null) {
                        baseFr.showToast(baseFr.getString(R.string.operate_fail));
                    } else if (baseAt != null) {
                        baseAt.showToast(baseAt.getString(R.string.operate_fail));
                    }
                    break;
            }
        }
    }

    /**
     * For a successful reply (what 22) returns 9 bytes starting at payload byte 15. It returns
     * null on failure (23, after the toast) and for any other message type.
     */
    public static byte[] extractReplyBytes(Message msg, BaseFragment baseFr, BaseActivity baseAt) {
        byte[] tempBytes = null;
        byte[] bytes = getPayload(msg);
        switch (msg.what) {
            case 22:
                tempBytes = Arrays.copyOfRange(bytes, 15, 15 + 9);
                break;
            case 23:
                if (baseFr != null) {
                    baseFr.showToast(baseFr.getString(R.string.operate_fail));
                } else if (baseAt != null) {
                    baseAt.showToast(baseAt.getString(R.string.operate_fail));
                }
                break;
        }
        return tempBytes;
    }

    /**
     * Handles a settings reply: what 24 is success and 25 failure. On success, bits 0-1 of byte 8
     * select the operation: 0 passes the node or group to LocalCache with false, 1 stores a
     * group's new rf and address, and 2 renames.
     */
    public static void handleSettingReply(Message msg, boolean isControll, ObNode obNode,
                                          ObGroup obGroup, BaseFragment baseFr, BaseActivity baseAt) {
        byte[] bytes;
        switch (msg.what) {
            case 24:
                bytes = getPayload(msg);
                switch (BitUtils.getBits(bytes[jumpbytenum[9]], 0, 2)) {
                    case 0:
                        if (isControll) {
                            LocalCache.getInstance().updateNode(HexUtils.bytesToHex(obNode.getRfAddr()), obNode, false);
                        } else {
                            // Before the group is handed to LocalCache with false, each member's
                            // group address is cleared to 0.
                            if (obGroup.getObNodes() != null) {
                                for (int i = 0; i < obGroup.getObNodes().size(); i++) {
                                    ((ObNode) obGroup.getObNodes().get(i)).setGroupAddr((byte) 0);
                                }
                            }
                            LocalCache.getInstance().updateGroup(HexUtils.bytesToHex(obGroup.getRfAddr()), obGroup, false);
                        }
                        break;
                    // Only groups are updated here: rf from bytes 9-13 and address from byte 14,
                    // then passed to LocalCache with true.
                    case 1:
                        if (!isControll) {
                            obGroup.setRfAddrs(Arrays.copyOfRange(bytes, jumpbytenum[10], jumpbytenum[10] + 5));
                            obGroup.setAddr(bytes[jumpbytenum[15]]);
                            LocalCache.getInstance().updateGroup(HexUtils.bytesToHex(obGroup.getRfAddr()), obGroup, true);
                        }
                        break;
                    // The new 16-byte id is at bytes 16-31, the same field getEntityId reads.
                    case 2:
                        byte[] dst = Arrays.copyOfRange(bytes, jumpbytenum[17], jumpbytenum[17] + 16);
                        if (isControll) {
                            if (obNode != null) {
                                obNode.setId(dst);
                            }
                        } else {
                            if (obGroup != null) {
                                obGroup.setId(dst);
                            }
                        }
                        break;
                }
                break;
            // Failure shows the same toast as the other reply handlers, fragment first.
            case 25:
                if (baseFr != null) {
                    baseFr.showToast(baseFr.getString(R.string.operate_fail));
                } else if (baseAt != null) {
                    baseAt.showToast(baseAt.getString(R.string.operate_fail));
                }
                break;
        }
    }

    /**
     * Applies a group-membership reply. A nonzero byte 13 means the node joined the group and zero
     * means it left. The node's group address is kept in step with the group's member list.
     */
    public static void bindNodeToGroup(ObNode o_sum, ObGroup group, Message msg) {
        byte[] bytes = getPayload(msg);
        boolean isAdd = bytes[jumpbytenum[14]] != 0;
        if (isAdd) {
            o_sum.setGroupAddr(group.getAddr());
            // The contains check stops a repeated reply from adding the node twice.
            if (!group.getObNodes().contains(o_sum)) {
                group.getObNodes().add(o_sum);
            }
        } else {
            o_sum.setGroupAddr((byte) 0);
            group.getObNodes().remove(o_sum);
        }
    }

    /**
     * Applies a scene-save reply to the currently-edited scene in memory: either the scene
     * header (enable flag, removal, id and group) or one batch of its conditions.
     */
    public static void applySceneUpdate(boolean isControll, ObScene obScene,
                                        List<ObScene> mList, Message msg, byte[] chunkBytes,
                                        List<ObNode> allNodes) {
        // A message takes priority over chunkBytes, so a stored payload can be replayed by passing
        // a null message. Byte 8 selects the header (1) or one condition batch (2).
        byte[] getbytes = (msg != null) ? getPayload(msg) : chunkBytes;
        byte kind = getbytes[jumpbytenum[9]];
        switch (kind) {
            case 0x01:
                // Byte 9 packs the enable state in bits 4-5, where only 1 enables, and the
                // operation in bits 0-3.
                int status = BitUtils.getBits(getbytes[jumpbytenum[10]], 4, 2);
                int start = BitUtils.getBits(getbytes[jumpbytenum[10]], 0, 4);
                obScene.setEnable(status == 1);
                // Operation 0 removes the scene, 1 adds it with its number, id and group, and 2
                // changes the id and group only. The list is changed only when isControll is
                // false.
                switch (start) {
                    case 0x00:
                        if (!isControll) {
                            mList.remove(obScene);
                        }
                        break;
                    case 0x01:
                        byte[] t_ids = new byte[16];
                        // Byte 10 is the scene number the gateway assigned. Bytes 11-26 are the id
                        // and byte 27 the group, matching the layout addScene reads.
                        obScene.setSerisNum(BitUtils.toUnsigned(getbytes[jumpbytenum[11]]));
                        System.arraycopy(getbytes, jumpbytenum[12], t_ids, 0, t_ids.length);
                        int addedGroup = BitUtils.toUnsigned(getbytes[jumpbytenum[12] + t_ids.length]);
                        obScene.setSceneGroup(addedGroup);
                        obScene.setId(BitUtils.toSceneId(t_ids));
                        if (!isControll) {
                            mList.add(obScene);
                        }
                        break;
                    case 0x02:
                        byte[] b_ids = new byte[16];
                        System.arraycopy(getbytes, jumpbytenum[12], b_ids, 0, b_ids.length);
                        int changedGroup = BitUtils.toUnsigned(getbytes[jumpbytenum[12] + b_ids.length]);
                        obScene.setSceneGroup(changedGroup);
                        obScene.setId(BitUtils.toSceneId(b_ids));
                        break;

                }
                break;
            case 0x02:
                // Byte 11 is the 1-based batch number and is read signed. For example, 2 selects
                // list index 1, while 0 or values of 0x80 and above fall outside the range and
                // leave the scene unchanged.
                int i = getbytes[jumpbytenum[12]] - 1;
                if (i < 0 || i >= obScene.getSceneCondition().size()) {
                    break;
                }
                List<SceneCondition> listTemp = obScene.getSceneCondition().get(i);
                listTemp.clear();
                // These slots are one byte later than in parseSceneConditions: the types are in
                // byte 12 and the slots start at byte 13, 15 bytes each. The batch is cleared
                // first, so it is rebuilt from this reply alone.
                for (int j = 0; j < 3; j++) {
                    int flag = BitUtils.getBits(getbytes[jumpbytenum[13]], j * 2, 2);
                    byte[] itemAddr = Arrays.copyOfRange(getbytes, jumpbytenum[14 + j * 15], jumpbytenum[21 + j * 15]);
                    byte[] itemData = Arrays.copyOfRange(getbytes, jumpbytenum[21 + j * 15], jumpbytenum[29 + j * 15]);
                    SceneCondition temp = null;
                    switch (flag) {
                        case 0x00:
                            continue;
                        case 0x01:
                            temp = new Timing(itemData);
                            break;
                        case 0x02:
                            for (int k = 0; k < allNodes.size(); k++) {
                                ObNode temp2 = allNodes.get(k);
                                if (Arrays.equals(itemAddr, temp2.getCplAddr())) {
                                    // Here any matching node that implements SceneCondition is
                                    // accepted, and its condition is keyed by the scene number as
                                    // a string.
                                    if (temp2 instanceof SceneCondition) {
                                        temp = (SceneCondition) temp2;
                                        temp.setCondition(obScene.getSerisNum() + "", itemData);
                                    }
                                    break;
                                }
                            }
                            break;
                        case 0x03:
                            temp = new Handset();
                            break;
                    }
                    if (temp != null) {
                        listTemp.add(temp);
                    }
                }
                break;
        }
    }

    /**
     * Sends the next batch of up to three actions of {@code actionList}, starting at
     * {@code start}. Returns the advanced cursor and whether the whole list has been sent.
     */
    public static ActionReply buildActionReply(List<SceneAction> actionList, int start,
                                               boolean isSave, CommandSender sender,
                                               boolean isMovein) {
        int end = start;
        List<SceneAction> actions = new ArrayList<>();
        boolean over;
        if (actionList.size() == 0) return new ActionReply(0, true);
        // Sends three actions when more than three remain past start, otherwise everything left.
        // With 7 actions, start 0 gives end 3, start 3 gives end 6, and start 6 sends one action,
        // giving end 7 with over true. With 6 actions, start 3 takes the else path and still sends
        // 3.
        if (start + 3 < actionList.size()) {
            for (int k = 0; k < 3; k++) {
                actions.add(actionList.get(start + k));
                end = end + 1;
            }
        } else {
            for (int l = start; l < actionList.size(); l++) {
                actions.add(actionList.get(l));
                end = end + 1;
            }
        }
        // The scene number comes from LocalCache's current scene, not from a parameter, so that
        // scene must be set before calling.
        sender.sendSceneActions(LocalCache.getCurrentScene().getSerisNum(), actions, isSave, isMovein);
        over = end >= actionList.size();
        return new ActionReply(end, over);
    }

    /**
     * Sends the condition batch at index {@code sendTime} of the scene, or an empty batch
     * if the scene has no such batch.
     */
    public static void sendSceneConditions(ObScene obScene, int sendTime, CommandSender sender) {
        // Batches are sent 1-based on the wire: sendTime 0 goes out as batch 1. An index past the
        // scene's stored batches still sends an empty list for that number.
        if (obScene.getSceneCondition().size() > sendTime) {
            sender.sendSceneConditions(obScene.getSerisNum(), sendTime + 1, obScene.getSceneCondition().get(sendTime));
        } else {
            sender.sendSceneConditions(obScene.getSerisNum(), sendTime + 1, new ArrayList<SceneCondition>());
        }
    }
}
