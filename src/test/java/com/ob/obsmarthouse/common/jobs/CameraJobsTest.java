package com.ob.obsmarthouse.common.jobs;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.tools.CloudUser;
import com.video.scan.main.CaptureActivity;
import com.video.ui.videoAct.CameraListAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera list (jobs.md M), as the device list opens it (parent type 32), against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    private CloudUser owner;

    @Before
    public void logIn() throws Exception {
        owner = new CloudUser("01");
    }

    @After
    public void stop() {
        owner.stop();
    }

    @Test
    public void cameraListTakesTheAccountsCameraTokenAndAddsACamera() {
        Activity list = Robolectric.buildActivity(CameraListAct.class).setup().get();
        await(() -> !DeviceInfoStore.getString("ys_access_token", list).isEmpty());
        assertEquals(owner.account.list("ys").get(0).get("ys_access_token").getAsString(), DeviceInfoStore.getString("ys_access_token", list));

        list.findViewById(R.id.top_title_right).performClick(); // add: the label's serial and code
        Intent add = shadowOf(list).getNextStartedActivity();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, add).setup().get();
        ((EditText) capture.findViewById(R.id.serial_edt)).setText("C12345678");
        ((EditText) capture.findViewById(R.id.verify_code_edt)).setText("ABCDEF");
        capture.findViewById(R.id.add_btn).performClick();
        await(capture::isFinishing);
        assertEquals("C12345678", owner.account.list("cameras").get(0).get("deviceSerial").getAsString());
        assertEquals("ABCDEF", owner.account.list("cameras").get(0).get("validateCode").getAsString());
    }
}
