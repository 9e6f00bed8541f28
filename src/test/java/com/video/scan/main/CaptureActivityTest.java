package com.video.scan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/** Adding a camera by its serial and verify code registers it with the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private StandIns servers;
    private CloudServer.Account account;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        account = Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void sendsSerialAndCode() throws Exception {
        Activity act = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.serial_edt)).setText("C12345678");
        ((EditText) act.findViewById(R.id.verify_code_edt)).setText("ABCDEF");
        act.findViewById(R.id.add_btn).performClick();
        // Runs the main looper until the activity finishes, which marks the reply as handled; the
        // assert fails if that never happens within await's limit.
        assertTrue(Screens.await(act::isFinishing));
        JsonObject sent = account.list("create_ys_camera").get(0);
        assertEquals("01", sent.get("action").getAsString());
        assertEquals("C12345678", sent.get("deviceSerial").getAsString());
        assertEquals("ABCDEF", sent.get("validateCode").getAsString());
    }
}
