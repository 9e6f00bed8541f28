/*
 * Checks PacketCipher's frame format and its keying. encrypt takes 62 content bytes, a key, a
 * keyed flag and a repeat flag, and returns a 68-byte frame. decrypt takes a frame and a key and
 * returns the content followed by a big-endian 16-bit sum. The last test reuses one cipher
 * instance, so it also covers state that carries over between calls.
 */
package com.ob.obsmarthouse.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import org.junit.Test;

/** The gateway frame: 4-byte mark, 62 content bytes and a 2-byte sum, masked by the box password. */
public class PacketCipherTest {
    private static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8};

    private static byte[] content() {
        byte[] c = new byte[62];
        // Byte i holds 3i+1, so the values run from 1 to 184. Because 184 is below 256, the
        // unsigned values equal 3i+1. Their sum is 3·(61·62/2)+62 = 5735, which is 0x1667.
        for (int i = 0; i < c.length; i++) c[i] = (byte) (i * 3 + 1);
        return c;
    }

    @Test
    public void keyedFrameRoundTripsAndCarriesItsSum() {
        byte[] frame = new PacketCipher().encrypt(content(), KEY, 1, false).clone();
        assertEquals(68, frame.length);
        assertArrayEquals(new byte[] {0x31, 0x30, 0x30, 0x31}, Arrays.copyOf(frame, 4));
        // The content bytes sit at offsets 4 to 65. They must differ from the plain content, which
        // proves that masking took place.
        assertFalse(Arrays.equals(content(), Arrays.copyOfRange(frame, 4, 66)));
        byte[] plain = new PacketCipher().decrypt(frame, KEY);
        assertArrayEquals(content(), Arrays.copyOf(plain, 62));
        int sum = 0;
        // The sum is kept to 16 bits unsigned. With this content it never wraps, so the test
        // expects 0x16 in plain[62] and 0x67 in plain[63].
        for (byte b : content()) sum = (sum + (b & 0xff)) & 0xffff;
        assertEquals(sum, ((plain[62] & 0xff) << 8) | (plain[63] & 0xff));
    }

    @Test
    public void wrongKeyOrUnkeyedMarkGivesOtherBytes() {
        byte[] frame = new PacketCipher().encrypt(content(), KEY, 1, false).clone();
        // A key other than the one used to encrypt must not give back the content.
        byte[] other = new PacketCipher().decrypt(frame, new byte[8]);
        assertFalse(Arrays.equals(content(), Arrays.copyOf(other, 62)));
        // With the keyed flag at 0, only the fourth mark byte changes. The frame then decrypts to
        // the content even when a different key is given.
        byte[] open = new PacketCipher().encrypt(content(), KEY, 0, false).clone();
        assertArrayEquals(new byte[] {0x31, 0x30, 0x30, 0x30}, Arrays.copyOf(open, 4));
        assertArrayEquals(content(), Arrays.copyOf(new PacketCipher().decrypt(open, new byte[8]), 62));
    }

    @Test
    public void repeatedKeyedFrameAndFramesAfterABadOneStayKeyed() {
        // The same instance is kept for the whole test, so any keyed state left by a repeat frame
        // or by a frame it can't read shows in the next encrypt.
        PacketCipher cipher = new PacketCipher();
        // A frame built with the repeat flag set must still decrypt under the key in a fresh
        // instance.
        byte[] repeat = cipher.encrypt(content(), KEY, 1, true).clone();
        assertArrayEquals(content(), Arrays.copyOf(new PacketCipher().decrypt(repeat, KEY), 62));
        cipher.decrypt(new byte[68], KEY); // a frame with no known mark
        cipher.decrypt(repeat, KEY);
        byte[] next = cipher.encrypt(content(), KEY, 1, false);
        // The frame after the unreadable one still carries the keyed mark.
        assertArrayEquals(new byte[] {0x31, 0x30, 0x30, 0x31}, Arrays.copyOf(next, 4));
    }
}
