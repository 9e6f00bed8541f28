package com.ob.obsmarthouse.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ob.obsmarthouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The words a scene action or a history row shows for a command's bytes. */
@RunWith(RobolectricTestRunner.class)
public class CommandTextFormatterTest {
    /** Type 16's colour (2) and fly (1) commands: six zero bytes, then the command in byte 6. */
    @Test
    public void colourAndFlyCommandsAreNamedByTheirSeventhByte() {
        Context app = RuntimeEnvironment.getApplication();
        CommandTextFormatter formatter = new CommandTextFormatter(app);
        assertEquals(app.getString(R.string.start), String.valueOf(formatter.describeStatus(16, 2, new byte[]{0, 0, 0, 0, 0, 0, (byte) 0xa1, 0})));
        assertEquals(app.getString(R.string.right_fly), String.valueOf(formatter.describeStatus(16, 1, new byte[]{0, 0, 0, 0, 0, 0, (byte) 0xef, 0})));
    }
}
