package com.ob.obsmarthouse.common.util;

import java.util.Arrays;

/**
 * Packet encryptor/decryptor.
 */

public class PacketCipher {

    /**
     * Substitution table indexed by a 4-bit nibble of the key.
     */
    private static final int[] sBox = {
            0x13, 0x51, 0x24, 0x67, 0xf1, 0xa9, 0x4b, 0x9c,
            0xc8, 0x74, 0x62, 0x3d, 0xd0, 0x81, 0x7a, 0xe0
    };

    private static final byte[] defaultKey = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00};

    // OX padding for unsecured packet.
    private static final byte[] padBytes = { 0x38, 0x38, 0x38, 0x38 };

    // Header marks.
    private static final byte[] codeA = { 0x31, 0x30, 0x30, 0x30 };
    private static final byte[] codeB = { 0x31, 0x30, 0x30, 0x31 };
    private static final byte[] codeC = { 0x31, 0x31, 0x30, 0x30 };
    private static final byte[] codeD = { 0x31, 0x31, 0x30, 0x31 };

    private byte[] header;
    private byte[] cipherBlock; // Cipher Block consists of Content Block and CRC.
    private byte[] payload; // Decrypted block.
    private byte[] frameBuffer; // Frame-buffer for header mark + cipher block.
    private boolean valid = true;

    public PacketCipher() {
        header = new byte[4];
        cipherBlock = new byte[64];
        payload = new byte[64];
        frameBuffer = new byte[68];
    }

    /**
     * Decrypts the 64-byte block that follows the 4-byte header.
     * @return Content Block bytes.
     */
    public byte[] decrypt(byte[] encryptedFrame, byte[] key) {
        System.arraycopy(encryptedFrame, 0, header , 0, 4);
        // Cipher-Block (Content Block + CRC) the block starting from index 4, size 64 bytes.
        System.arraycopy(encryptedFrame, 4, payload, 0, 64);

        // Switch the key table according to the header.
        valid = true;
        if (Arrays.equals(header, codeB) || Arrays.equals(header, codeD)) {
            xorKeyTable(payload, key);
        } else if (Arrays.equals(header, codeA) || Arrays.equals(header, codeC)) {
            xorKeyTable(payload, defaultKey);
        } else {
            // Mark the payload invalid.
            valid = false;
        }

        // Return Content Block and CRC part.
        return payload;
    }

    /**
     * Add checksum and header mark, apply encryption on cipherBlock, return ready to send frame.
     * @param key 8 bytes long
     */
    public byte[] encrypt(byte[] contentBlock, byte[] key, int unitsMark, boolean repeating) {
        // Checksum of the content block.
        int checksum = computeChecksum(contentBlock, 62);

        if (valid) {
            switch (unitsMark) {
                case 0:
                    if (repeating) {
                        System.arraycopy(codeC, 0, frameBuffer, 0, 4);
                    } else {
                        System.arraycopy(codeA, 0, frameBuffer, 0, 4);
                    }
                    break;
                case 1:
                    if (repeating) {
                        System.arraycopy(codeD, 0, frameBuffer, 0, 4);
                    } else {
                        System.arraycopy(codeB, 0, frameBuffer, 0, 4);
                    }
                    break;
            }
        } else {
            // OX padding for invalid packet.
            System.arraycopy(padBytes, 0, frameBuffer, 0, 4);
        }

        System.arraycopy(contentBlock, 0, frameBuffer, 4, 62);
        frameBuffer[66] = (byte) (checksum >> 8);
        frameBuffer[67] = (byte) checksum;

        // Encrypt the valid packet, apply key table to cipherBlock.
        System.arraycopy(frameBuffer, 4, cipherBlock, 0, 64);
        if (valid) {
            if (unitsMark == 1) {
                xorKeyTable(cipherBlock, key);
            } else if (unitsMark == 0) {
                xorKeyTable(cipherBlock, defaultKey);
            }
        }

        // 4 bytes header mark plus 64 bytes cipher block,
        // encrypted frame is the one to send.
        System.arraycopy(cipherBlock, 0, frameBuffer, 4, 64);

        return frameBuffer;
    }

    /**
     * XORs each of the 4 rows of 16 bytes with the S-box values of the key bytes:
     * byte 2n with the value of the high nibble of key[n], byte 2n+1 with that of the low nibble.
     */
    private static void xorKeyTable(byte[] cipherBlock, byte[] keyTable) {
        int xyUpper = 0, xyLower = 0;

        for (int rowIndex = 0; rowIndex < 4; rowIndex++) {
            for (int byteIndex = 0; byteIndex < 8; byteIndex++) {
                int upperKey = sBox[(keyTable[byteIndex] & 0xff) >> 4];
                int lowerKey = sBox[keyTable[byteIndex] & 0x0f];
                xyUpper = byteIndex * 2 + (rowIndex * 16);
                cipherBlock[xyUpper] ^= upperKey;
                xyLower = xyUpper + 1;
                cipherBlock[xyLower] ^= lowerKey;
            }
        }
    }

    /**
     * Calculate checksum value of given length of data-bytes.
     * @param data the bytes
     * @param len size of bytes to be calculated
     * @return the calculated checksum value
     */
    private static int computeChecksum(byte[] data, int len) {
        if (data == null || len == 0) {
            return 0;
        }

        int sum = 0;
        int currentByte;
        for (int i = 0; i < len; i++) {
            currentByte = data[i];
            sum = checksumStep(sum, (char) currentByte);
        }

        return sum;
    }

    private static int checksumStep(int sum, char data) {
        sum += data & 0x00ff;
        sum += (data >> 8) & 0xff00;
        return sum & 0xffff;
    }
}
