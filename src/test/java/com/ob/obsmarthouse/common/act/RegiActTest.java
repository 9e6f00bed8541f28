/*
 * Registers a phone number on RegiAct against a CloudServer bound to a free local port. The
 * @Before points ServerConfig at that server, builds the activity, enters the phone, requests a
 * code and types the password. The sent code is read back from the last SMSSDK log line. A correct
 * code must finish with RESULT_OK and hand back the login; a wrong one must leave the activity
 * open with its dialog dismissed and a toast shown.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.config.ServerConfig;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

/** Registering by phone: an SMS code (SMSSDK stand-in), then the account made on the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegiActTest {
    private static final String PHONE = "13900000001";
    private final CloudServer cloud = new CloudServer();
    private RegiAct act;

    @Before
    public void start() throws Exception {
        ServerConfig.ServerEndpoint.scheme = "http://";
        ServerConfig.ServerEndpoint.host = "127.0.0.1:" + cloud.start(0);
        act = Robolectric.buildActivity(RegiAct.class).setup().get();
        ((EditText) act.findViewById(R.id.phone_edt)).setText(PHONE);
        act.findViewById(R.id.send_code).performClick();
        ((EditText) act.findViewById(R.id.password_edt)).setText("pass1234");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // The code is the last space-separated token of the newest SMSSDK log line; a message
        // ending in " 4821" yields "4821".
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /**
     * Polls up to 1500 times at 10 ms each, about 15 seconds, running main-looper tasks each round
     * so the reply can reach the activity.
     */
    private void waitFor(Activity a) throws InterruptedException {
        for (int i = 0; i < 1500 && !a.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rightCodeRegistersAndHandsBackTheLogin() throws Exception {
        // This toast comes from the send_code click made in start.
        assertEquals(act.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.verify_edt)).setText(sentCode());
        act.findViewById(R.id.activate_btn).performClick();
        waitFor(act);

        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The handed-back login is the phone number as the user name, plus the typed password.
        assertEquals(PHONE, shadowOf(act).getResultIntent().getStringExtra("user_name"));
        assertEquals("pass1234", shadowOf(act).getResultIntent().getStringExtra("user_pwd"));
    }

    @Test
    public void wrongCodeStaysWithoutRegistering() throws Exception {
        // Picks a code that differs from the sent one, whatever that was.
        String wrong = sentCode().equals("0000") ? "1111" : "0000";
        ((EditText) act.findViewById(R.id.verify_edt)).setText(wrong);
        act.findViewById(R.id.activate_btn).performClick();
        // A single idle runs the queued handling of the click; no polling follows.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(act.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("wrong code"));
    }
}
