/*
 * Handles two status commands. 0x2003 reports online state and a state code, and 0xA00A reports a
 * flag whose success value clears the cached nodes, scenes and groups of the given serial. Every
 * packet of at least six bytes ends in one message to the handler, even when the command is
 * unknown or its body is too short.
 */
package com.ob.obsmarthouse.common.util;

import android.os.Bundle;
import android.os.Message;

import com.ob.obsmarthouse.common.data.LocalCache;

import java.util.Arrays;

/**
 * Sets msg.what from a status packet's command (bytes 5 and 6) and the state bytes after it, and
 * hands the message to LocalCache's listeners.
 */
public class StatusPacketParser {
    // whichByte[n] is the zero-based index of the n-th byte of a packet
    private static int[] whichByte = new int[65];
    static{
        for(int i=0; i<whichByte.length;i++)
        {
            whichByte[i]=i-1;
        }
    }
    public static void handleStatus(byte[] udpData, String serial) {
        // whichByte[6] is 5, so a packet needs at least six bytes to read the command.
        if (udpData == null || udpData.length <= whichByte[6]) {
            return;
        }
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putByteArray("obkeydata", udpData);
        msg.setData(bundle);
        int byte5 = udpData[whichByte[5]] & 0xFF;
        int byte6 = udpData[whichByte[6]] & 0xFF;
        int command = (byte5 << 8) + byte6;
        switch (command)
        {
            case 0x2003:
                // Bodies shorter than 26 bytes are skipped; the message is still sent below with
                // what left unset.
                if (udpData.length < whichByte[27]) {
                    break;
                }
                // Five bytes at indices 26 to 30; copyOfRange pads with zeros past the end of the
                // array.
                byte[] onlinestatus = Arrays.copyOfRange(udpData,whichByte[27],whichByte[32]);
                boolean isonline = false;
                // The online flag is at index 7; any value other than 1 counts as offline.
                if(udpData[whichByte[8]]==1)
                {
                    isonline = true;
                }else if(udpData[whichByte[8]]==0)
                {
                    isonline = false;
                }
                if(!BitUtils.hasData(onlinestatus))
                {
                    if(isonline) {
                        msg.what = 21;
                    }else{
                        msg.what = 20;
                    }
                    if(isonline)
                    {
                        // Only the online case refreshes the Obox's nodes through
                        // MessageParser.updateNode.
                        MessageParser.updateNode(msg,LocalCache.getInstance().getNodesByObox());
                    }
                }else{
                    // The state code at index 8 picks the message; codes other than 0, 1 or 2
                    // leave what unset.
                    switch (udpData[whichByte[9]])
                    {
                        case 0x00:
                            if(isonline)
                            {
                                msg.what = 18;

                            }else{
                                msg.what = 19;
                            }
                        break;
                        case 0x01:
                            // Code 1 gives 15 whether or not the device is online.
                            msg.what = 15;
                        break;
                        case 0x02:
                            if(isonline)
                            {
                                msg.what = 16;
                            }else{
                                msg.what = 17;
                            }
                        break;
                    }
                }
            break;
            case 0xA00A:
                if (udpData.length <= whichByte[8]) {
                    break;
                }
                // Only 1 means success (28); every other value gives 29.
                if (udpData[whichByte[8]]==1){
                    msg.what= 28;
                }else
                {
                    msg.what= 29;
                }
                if (msg.what== 28){
                    // The lists for the caller's serial, not one taken from the packet, are
                    // cleared in place.
                    LocalCache.getInstance().getNodesBySerial(serial).clear();
                    LocalCache.getInstance().getScenesBySerial(serial).clear();
                    LocalCache.getInstance().getGroupsBySerial(serial).clear();
                }
                break;
        }
        // This runs for every packet that passed the length check, including commands that match
        // no case.
        LocalCache.getInstance().getMessageHandler().sendMessage(msg); // to the screens listening, as CommandSender's replies go
    }
}
