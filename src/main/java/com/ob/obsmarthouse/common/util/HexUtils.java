/*
 * Converts between byte arrays and lowercase hex strings, with two characters for each byte or
 * nibble.
 */
package com.ob.obsmarthouse.common.util;

public class HexUtils {

    /**
     * byte数组装换为String
     * @param srcData
     * @return
     */
    public static String bytesToHex(byte[] srcData) {
        StringBuilder builder = new StringBuilder();
        // A null or empty array gives null rather than an empty string.
        if (null == srcData || srcData.length <= 0) {
            return null;
        }
        for (byte dataByte : srcData) {
            // Masking with 0xff stops sign extension, so byte -1 becomes "ff" and not "ffffffff".
            int v = dataByte & 0xff;
            String dataStr = Integer.toHexString(v);
            if (dataStr.length() < 2)
                builder.append(0);
            builder.append(dataStr);
        }
        return builder.toString();
    }

    /**
     * byte装换为String (String长度为2)
     * @param data
     * @return
     */
    public static String byteToHex(byte data) {
        StringBuilder builder = new StringBuilder();
        int v = data & 0xff;
        String dataStr = Integer.toHexString(v);
        if (dataStr.length() < 2)
            builder.append(0);
        builder.append(dataStr);
        return builder.toString();
    }

    /**
     * 字节的低4位装换为String(字符串长度为2)
     * @param data
     * @return
     */
    public static String nibbleToHex(byte data) {
        StringBuilder builder = new StringBuilder();
        // Only the low 4 bits are kept, so 0x3C gives "0c".
        int v = data & 0xf;
        String dataStr = Integer.toHexString(v);
        if (dataStr.length() < 2)
            builder.append(0);
        builder.append(dataStr);
        return builder.toString();
    }

    /**
     * string 转换为byte数组
     * @param str
     * @return
     */
    public static byte[] hexToBytes(String str){
        // An odd length rounds up, so "abc" gives 2 bytes.
        byte[] result = new byte[str.length() / 2 + (str.length() % 2)];
        for(int i = 0; i < result.length; i++){
            // Each byte reads two characters, except the last, which takes the rest of the string.
            // For "abc": i=0 reads "ab" = 0xab, and i=1 reads "c" = 0x0c.
            result[i] = (byte) ((i + 1) * 2 < str.length() ?
                    Integer.valueOf(str.substring(i * 2, (i + 1) * 2), 16).intValue() :
                    Integer.valueOf(str.substring(i * 2), 16).intValue());
        }
        return result;
    }

}
