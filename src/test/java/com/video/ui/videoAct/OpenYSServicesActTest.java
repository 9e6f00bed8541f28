/*
 * Drives OpenYSServicesAct through opening the camera service: setup enters a phone, asks for an
 * SMS code and waits for an AccountApi log entry. The right code leads to a phone dialog and a
 * bind_ys_user request on the owner's cloud account. A wrong code must stop before any dialog,
 * finish or request, and the owner is stopped after each test.
 */
package com.video.ui.videoAct;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.tools.CloudUser;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Opening the camera service: an SMS code from the camera cloud (AccountApi stand-in), then the phone bound on the cloud. */
@RunWith(RobolectricTestRunner.class)
public class OpenYSServicesActTest {
    private CloudUser owner;
    private OpenYSServicesAct act;

    @Before
    public void open() throws Exception {
        owner = new CloudUser("01");
        act = Robolectric.buildActivity(OpenYSServicesAct.class).setup().get();
        ((EditText) act.findViewById(R.id.phone_edt)).setText("13900000002");
        act.findViewById(R.id.send_btn).performClick();
        // Waiting here lets both tests read the sent code at once; sentCode would throw on an
        // empty log, since it reads index size minus one.
        await(() -> !ShadowLog.getLogsForTag("AccountApi").isEmpty());
    }

    @After
    public void stop() {
        owner.stop();
    }

    /**
     * Takes the newest AccountApi log line and returns what follows its last space, so a line
     * ending in ": 4821" gives "4821".
     */
    private static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AccountApi");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    @Test
    public void rightCodeThenPhoneBindsTheUser() {
        ((EditText) act.findViewById(R.id.verfy_edt)).setText(sentCode());
        act.findViewById(R.id.open_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_edt)).setText("13900000002");
        input.findViewById(R.id.ensure_btn).performClick();

        await(act::isFinishing);
        JsonObject bound = owner.account.list("bind_ys_user").get(0);
        assertEquals("01", bound.get("action").getAsString());
        assertEquals("13900000002", bound.get("phone").getAsString());
    }

    @Test
    public void wrongCodeAsksNothingFurther() {
        ((EditText) act.findViewById(R.id.verfy_edt)).setText("x" + sentCode());
        act.findViewById(R.id.open_btn).performClick();
        await(() -> ShadowLog.getLogsForTag("OpenYSServicesAct").stream()
                .anyMatch(l -> l.msg.equals("isOpenYSService = false")));
        // Passes when either no dialog was ever created or the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(act.isFinishing());
        assertTrue(owner.account.list("bind_ys_user").isEmpty());
    }
}
