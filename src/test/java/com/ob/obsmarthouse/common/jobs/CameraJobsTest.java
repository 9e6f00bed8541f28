/*
 * Opens CameraListAct as a CloudUser, whose account records are added with keep and read back with
 * account.list. The tests check that the list fetches and saves the camera token, fills its grid
 * from the account's cameras, and opens live view on a tap. They also check that a long press
 * deletes a camera, that an unbound account is led to OpenYSServicesAct, and that a camera added
 * through CaptureActivity shows on return. The screens load asynchronously, so every check polls
 * with CloudUser.await. The last test checks that LookImageAct lists only the captures of the
 * serial it is opened with.
 */
package com.ob.obsmarthouse.common.jobs;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.tools.CloudUser;
import com.video.scan.main.CaptureActivity;
import com.video.ui.videoAct.CameraListAct;
import com.video.ui.videoAct.EZRealPlayActivity;
import com.video.ui.videoAct.LookImageAct;
import com.video.ui.videoAct.OpenYSServicesAct;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The camera list, as the device list opens it (parent type 32), against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    private CloudUser owner;

    @Before
    public void logIn() throws Exception {
        owner = new CloudUser("01");
        // Without a bind_ys_user record the token reply treats the account as unbound; the
        // unbound-account test clears it to get that case.
        owner.keep("bind_ys_user", "{action:'01',phone:'13900000002'}"); // bound to the camera service
    }

    @After
    public void stop() {
        owner.stop();
    }

    @Test
    public void cameraListTakesTheAccountsCameraTokenAndOpensTheAddScreen() {
        Activity list = Robolectric.buildActivity(CameraListAct.class).setup().get();
        // getString returns an empty string until the token arrives and is saved in
        // DeviceInfoStore.
        await(() -> !DeviceInfoStore.getString("ys_access_token", list).isEmpty());
        // The saved token must equal the one held in the account's ys record.
        assertEquals(owner.account.list("ys").get(0).get("ys_access_token").getAsString(), DeviceInfoStore.getString("ys_access_token", list));

        list.findViewById(R.id.top_title_right).performClick(); // add: CaptureActivityTest goes on from there
        assertEquals(CaptureActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each serial is recorded as a camera on the account before the list is built, so the first
     * load already finds them, all with the same validate code.
     */
    private GridView openList(String... serials) {
        for (String s : serials) owner.keep("create_ys_camera", "{action:'01',deviceSerial:" + s + ",validateCode:ABCDEF}");
        Activity list = Robolectric.buildActivity(CameraListAct.class).setup().get();
        return (GridView) list.findViewById(R.id.camera_list);
    }

    @Test
    public void theAccountsCamerasShowOnFirstOpenAndOpenTheirLiveView() {
        GridView grid = openList("C900", "C901");
        await(() -> grid.getAdapter().getCount() == 2);
        // Position 1 must open C901, so the grid keeps the order in which the cameras were
        // recorded.
        grid.performItemClick(null, 1, 1);
        Intent live = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(EZRealPlayActivity.class.getName(), live.getComponent().getClassName());
        // The camera travels to the live screen as a Serializable EZDeviceInfo under the
        // com.videogo extra key.
        assertEquals("C901", ((EZDeviceInfo) live.getSerializableExtra("com.videogo.EXTRA_DEVICE_INFO")).getDeviceSerial());

        ((Activity) grid.getContext()).findViewById(R.id.refresh_layout).performClick(); // refresh keeps the grid shown
        // After the refresh the grid must load both cameras again and stay visible.
        await(() -> grid.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void aLongPressDeletesTheCameraFromTheCloudAndTheGrid() {
        GridView grid = openList("C900", "C901");
        await(() -> grid.getAdapter().getCount() == 2);
        // The listener is called directly with a null view; position 0 is C900.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Item 0 of the long-press dialog is the delete choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // delete
        await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("C901", ((EZDeviceInfo) grid.getAdapter().getItem(0)).getDeviceSerial());
        // Only C901 is left in the account's camera records, so the delete reached the cloud as
        // well as the grid.
        assertEquals("C901", owner.account.list("create_ys_camera").get(0).get("deviceSerial").getAsString());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0); // now the other one
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> grid.getAdapter().getCount() == 0);
        assertTrue(owner.account.list("create_ys_camera").isEmpty());
    }

    @Test
    public void anAccountNotBoundIsLedToTheCameraServiceAndOnceBoundSeesTheList() {
        // With the bind record cleared, the token reply reports the account as unbound.
        owner.account.list("bind_ys_user").clear();
        GridView grid = openList("C900");
        Activity list = (Activity) grid.getContext();
        Intent open = serviceScreen(list); // the first visit: the token reply tells the account isn't bound
        shadowOf(list).receiveResult(open, Activity.RESULT_CANCELED, null); // backed out, still not bound
        // No state marks a screen not being opened, so the test waits a fixed 1.5 seconds before
        // checking that nothing new was started.
        long until = System.currentTimeMillis() + 1500; // the token asked again has come back
        await(() -> System.currentTimeMillis() > until);
        assertEquals(null, shadowOf(list).getNextStartedActivityForResult()); // no loop

        GridView again = openList(); // the next visit goes there at once
        Activity second = (Activity) again.getContext();
        open = serviceScreen(second);
        owner.keep("bind_ys_user", "{action:'01',phone:'13900000002'}"); // what OpenYSServicesActTest does through the screen
        shadowOf(second).receiveResult(open, Activity.RESULT_CANCELED, null);
        // Once the account is bound, returning from the service screen loads the list, which shows
        // the C900 recorded at the first visit.
        await(() -> again.getAdapter().getCount() == 1);
    }

    /**
     * Waits for the list to start a screen for result, checks that it is OpenYSServicesAct, and
     * returns its intent so the caller can feed a result back.
     */
    private static Intent serviceScreen(Activity list) {
        await(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(OpenYSServicesAct.class.getName(), open.getComponent().getClassName());
        return open;
    }

    @Test
    public void aCameraAddedFromTheListShowsOnReturnEvenAfterARefresh() {
        // HomeCache is static, so its camera list is emptied to start the screen with nothing to
        // show.
        HomeCache.getCameraInfos().clear(); // an account that had no camera
        GridView grid = openList();
        Activity list = (Activity) grid.getContext();
        await(() -> !DeviceInfoStore.getString("ys_access_token", list).isEmpty());
        list.findViewById(R.id.refresh_layout).performClick(); // hides the empty grid
        list.findViewById(R.id.top_title_right).performClick();
        // The add screen is started for result, and its intent is reused below to hand
        // CaptureActivity's result back to the list.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, add).setup().get();
        ((EditText) capture.findViewById(R.id.serial_edt)).setText("C777");
        ((EditText) capture.findViewById(R.id.verify_code_edt)).setText("ABCDEF");
        capture.findViewById(R.id.add_btn).performClick();
        await(capture::isFinishing);
        // Passes the capture screen's own result code to the list, as a real return would.
        shadowOf(list).receiveResult(add, shadowOf(capture).getResultCode(), null);
        await(() -> grid.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("C777", ((EZDeviceInfo) grid.getAdapter().getItem(0)).getDeviceSerial());
    }

    @Test
    public void thePictureScreenListsTheCamerasCaptures() {
        // Two captures of C900 sit under the server's host and one of C901 sits on another host.
        // The screen opened for C900 must show just the two, in their recorded order.
        String url = "http://" + ServerConfig.ServerEndpoint.host + "/C900-";
        owner.keep("captures", "{deviceSerial:C900,picUrl:'" + url + "1.jpg'}"); // what the cameras took
        owner.keep("captures", "{deviceSerial:C901,picUrl:'http://elsewhere/1.jpg'}");
        owner.keep("captures", "{deviceSerial:C900,picUrl:'" + url + "2.jpg'}");
        Activity pictures = Robolectric.buildActivity(LookImageAct.class, new Intent().putExtra("deviceSerial", "C900")).setup().get();
        GridView grid = (GridView) pictures.findViewById(R.id.image_lv);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        ListAdapter images = grid.getAdapter();
        assertTrue(images.getItem(0).equals(url + "1.jpg") && images.getItem(1).equals(url + "2.jpg"));
    }
}
