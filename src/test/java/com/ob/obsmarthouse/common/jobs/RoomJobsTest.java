package com.ob.obsmarthouse.common.jobs;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.CreatOrEditPositionAct;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.bean.Position;
import com.ob.obsmarthouse.tools.CloudUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/** Rooms and groups (jobs.md D), from the Room tab, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {
    private CloudUser owner;

    @Before
    public void logIn() throws Exception {
        owner = new CloudUser("01");
        // a static of the app process: each test has its own storage directory
        SmartApp.imageDir = new File(Environment.getExternalStorageDirectory(), "com.obsmart/image").getPath();
    }

    @After
    public void stop() {
        owner.stop();
    }

    @Test
    public void newRoomWithACameraPictureReachesTheCloud() throws Exception {
        // PositionFragment's "add": an empty Position, for result
        CreatOrEditPositionAct act = Robolectric.buildActivity(CreatOrEditPositionAct.class,
                new Intent().putExtra("position", new Position())).setup().get();
        ((EditText) act.findViewById(R.id.create_build_name_et)).setText("Home");
        ((EditText) act.findViewById(R.id.create_room_name_et)).setText("Kitchen");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        act.findViewById(R.id.add_pic_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // camera
        Intent camera = shadowOf(act).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(SmartApp.imageDir, out.getLastPathSegment());
        assertTrue(photo.getParentFile().isDirectory() || photo.getParentFile().mkdirs());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo); // what the camera took
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);

        act.findViewById(R.id.create_position_create_tv).performClick();
        await(act::isFinishing);
        Position made = (Position) shadowOf(act).getResultIntent().getSerializableExtra("position");
        assertEquals("Kitchen", made.getRoom());
        JsonObject kept = owner.account.list("locations").get(0);
        assertEquals(made.getLocation(), kept.get("location").getAsString());
        assertTrue(kept.has("downloadUrl"));
    }
}
