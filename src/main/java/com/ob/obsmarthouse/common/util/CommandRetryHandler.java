/*
 * Sends a fixed 7-byte command frame to a node and drives the reply exchange through
 * handleMessage. Data frames are confirmed one by one, and some of them are collected into the
 * caller's responses list. Failure messages trigger a resend of the current frame, up to a limit,
 * and the subclass is told through onRetriesUsedUp or onReadingEnded. The frame, the retry count
 * and the responses list are shared state across calls, so sendCommand must be called first and
 * handleMessage then fed each reply in order.
 */
package com.ob.obsmarthouse.common.util;

import android.os.Message;

import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.callback.CommandSender;

import java.util.Arrays;
import java.util.List;

/**
 * 命令帧发送和延时重试处理类
 */
public abstract class CommandRetryHandler {

    /**
     * Counts failed sends since the last stored frame; storeFrame resets it to 0.
     */
    private int retryCount;
    private byte[] frame = new byte[7]; //命令帧
    private CommandSender sender;
    private List<byte[]> responses; //命令响应结果集合
    private ObNode node; //数据由node返回

    public CommandRetryHandler(CommandSender sender, ObNode node, List<byte[]> responses) {
        this.sender = sender;
        this.responses = responses;
        this.node = node;
        // Only bytes 0 and 2 are set here; the other bytes stay 0.
        frame[0] = (byte)0x40;
        frame[2] = (byte)0x01;
    }

    /**
     * 发送命令帧
     */
    public void sendCommand() {
        sender.send(node, frame, false);
    }

    /**
     * 继承Handler.handleMessage用
     * @param msg
     */
    public void handleMessage(Message msg) {
        // Extracted before the switch, so it is ready for case 22; the other cases ignore it.
        byte[] replyBytes = MessageParser.extractReplyBytes(msg, null, null);
        switch (msg.what) {
            case 22: //实际返回数据
                if (replyBytes == null) {
                    onReadingEnded();
                    return;
                }
                // copyOfRange pads with zeros when the reply is shorter than 7 bytes, so the later
                // indexing stays in bounds.
                byte[] rfFrame = Arrays.copyOfRange(replyBytes, 0, 7);
                int controlWord = BitUtils.getBits(rfFrame[0], 4, 3);
                // Only control values 4 and 5 are handled as data. Any other value asks the sender
                // to resend.
                if (controlWord == 4 || controlWord == 5) {
                    boolean allFinished = controlWord == 5;
                    // data is the 6 bytes after the control byte, and only these are passed to the
                    // validity check.
                    byte[] data = new byte[rfFrame.length - 1];
                    System.arraycopy(rfFrame, 1, data, 0, data.length);
                    boolean valid = BitUtils.isValid(data);
                    if (!allFinished) {
                        if (!valid) {
                            storeFrame(rfFrame); //记录该结果
                        }
                        sendConfirm();
                    } else {
                        onReadingEnded();
                    }
                } else {
                    sender.resend();
                }
                return;
            case 23:
            case 1000:
            case 1002:
                // Each of these message codes counts as one failed attempt.
                retry();
                return;
        }
    }

    private void retry() {
        retryCount++;
        // sendCommand makes the first send. Failures 1 and 2 each resend, and failure 3 calls
        // onRetriesUsedUp, so there are at most three sends in a row without progress.
        if (retryCount < 3) {
            // Resends the frame as it is now, so once sendConfirm has set byte 2 to 0x02, a retry
            // repeats the confirm and not the first command.
            sender.send(node, frame, false);
        } else {
            onRetriesUsedUp();
        }
    }

    private void storeFrame(byte[] rfFrame) {
        // Overwrites the control byte of the copied frame with the value from
        // BitUtils.getBits(..., 0, 5); replyBytes itself is not changed.
        rfFrame[0] = (byte) BitUtils.getBits(rfFrame[0], 0, 5);
        // Storing a frame counts as progress, so the retry budget starts again.
        retryCount = 0;
        responses.add(rfFrame);
    }

    private void sendConfirm() {
        // The change lasts: byte 2 is never set back to 0x01 on this instance.
        frame[2] = (byte)0x02;
        sender.send(node, frame, false);
    }

    public abstract void onRetriesUsedUp();
    public abstract void onReadingEnded();
}
