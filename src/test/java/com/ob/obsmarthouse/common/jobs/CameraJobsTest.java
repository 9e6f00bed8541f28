package com.ob.obsmarthouse.common.jobs;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.tools.CloudUser;
import com.video.scan.main.CaptureActivity;
import com.video.ui.videoAct.CameraListAct;
import com.video.ui.videoAct.EZRealPlayActivity;
import com.videogo.openapi.bean.EZDeviceInfo;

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
    public void cameraListTakesTheAccountsCameraTokenAndOpensTheAddScreen() {
        Activity list = Robolectric.buildActivity(CameraListAct.class).setup().get();
        await(() -> !DeviceInfoStore.getString("ys_access_token", list).isEmpty());
        assertEquals(owner.account.list("ys").get(0).get("ys_access_token").getAsString(), DeviceInfoStore.getString("ys_access_token", list));

        list.findViewById(R.id.top_title_right).performClick(); // add: CaptureActivityTest goes on from there
        assertEquals(CaptureActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAddedCameraShowsInTheListAndOpensItsLiveView() {
        owner.keep("create_ys_camera", "{action:'01',deviceSerial:C900,validateCode:ABCDEF}");
        Activity first = Robolectric.buildActivity(CameraListAct.class).setup().get();
        await(() -> !DeviceInfoStore.getString("ys_access_token", first).isEmpty()); // the camera SDK keeps the token
        first.finish();

        Activity list = Robolectric.buildActivity(CameraListAct.class).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.camera_list);
        await(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        Intent live = shadowOf(list).getNextStartedActivity();
        assertEquals(EZRealPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("C900", ((EZDeviceInfo) live.getSerializableExtra("com.videogo.EXTRA_DEVICE_INFO")).getDeviceSerial());
    }
}
