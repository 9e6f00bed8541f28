package com.ob.obsmarthouse.common.aplction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application: it starts, becomes the app context and reads its branding. */
@RunWith(RobolectricTestRunner.class)
public class SmartAppTest {
    @Test
    public void startsAndReadsPackInfoFromItsString() {
        SmartApp app = (SmartApp) RuntimeEnvironment.getApplication();
        assertSame(app, SmartApp.getAppContext());
        assertSame(app, SmartApp.getInstance());
        // Started again from a value no branding uses: pack_info of R.string.smart is read anew.
        SmartApp.packInfo = -1;
        app.onCreate();
        assertEquals(0, SmartApp.packInfo);
    }
}
