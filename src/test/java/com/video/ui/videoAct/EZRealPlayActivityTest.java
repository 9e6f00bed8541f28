/*
 * Opens EZRealPlayActivity for a camera built from JSON, presses the pictures button and checks
 * that the next started activity is LookImageAct with that camera's serial. No servers run, and
 * only the started intent is inspected.
 */
package com.video.ui.videoAct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A camera's live view leads to that camera's captured pictures. */
@RunWith(RobolectricTestRunner.class)
public class EZRealPlayActivityTest {
    @Test
    public void picturesAreTheCamerasOwn() {
        // Gson fills only the name and serial, which is enough for the activity to open and pass
        // the serial on.
        EZDeviceInfo camera = new Gson().fromJson("{\"deviceName\":\"Hall\",\"deviceSerial\":\"C900\"}", EZDeviceInfo.class);
        Activity act = Robolectric.buildActivity(EZRealPlayActivity.class,
                new Intent().putExtra("com.videogo.EXTRA_DEVICE_INFO", camera)).setup().get();
        act.findViewById(R.id.pictures_btn).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LookImageAct.class.getName(), next.getComponent().getClassName());
        assertEquals("C900", next.getStringExtra("deviceSerial"));
    }
}
