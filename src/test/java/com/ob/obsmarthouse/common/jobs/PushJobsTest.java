/*
 * Covers three flows driven by pushed or broadcast events. A firmware update on OboxAct finishes
 * only after a ServerListener has connected to the account's push port. A JPush "notification
 * received" broadcast stores a lock key and posts a notification that opens InputLockKeyAct.
 * MainAct closes an open LoginActivity once the device list arrives. Each test stores its data in
 * HomeCache or the account lists before building the screen that reads it.
 */
package com.ob.obsmarthouse.common.jobs;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.InputLockKeyAct;
import com.ob.obsmarthouse.common.act.LoginActivity;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.act.OboxAct;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.config.HostSettings;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.http.ServerListener;
import com.ob.obsmarthouse.tools.CloudUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Push and handlers, and the firmware update that waits for one. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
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
    public void firmwareUpdateIsAnnouncedThroughTheServerListener() {
        // Version 1.0, so the later "2.1" shows that the update took effect.
        Obox obox = new Gson().fromJson("{\"obox_serial_id\":\"ob01\",\"obox_name\":\"Home\",\"obox_version\":\"1.0\"}", Obox.class);
        HomeCache.addObox(obox);
        // The firmware entry the update screen offers.
        owner.keep("firmware", "{materialNo:OBP1021AAA,id:5,name:'OBox 2.1',versionNo:'2.1'}");
        // MainAct's push channel when JPush is off: the cloud host, the push port, the token
        new ServerListener("127.0.0.1", HostSettings.pushPort, ApiParams.accessToken, SmartApp.getDeviceUuid(), "Android:1");
        // The update is started only after the account has a listener registered, so the result
        // can be pushed to the app.
        await(() -> !owner.account.listeners.isEmpty());

        OboxAct act = Robolectric.buildActivity(OboxAct.class, new Intent().putExtra("obox", obox)).setup().get();
        act.findViewById(R.id.update_obox_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick(); // a plain gateway
        // After the gateway choice, a list dialog offers the firmware. Item 0 is picked and
        // ensure_btn confirms it.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_btn).performClick();

        TextView version = (TextView) act.findViewById(R.id.obox_version_tv).findViewById(R.id.ltri_tv_right);
        await(() -> "2.1".equals(version.getText().toString()));
        // The new version must reach both the screen and the cached obox.
        assertEquals("2.1", HomeCache.getOboxes().get(0).getObox_version());
    }

    @Test
    public void lockKeyPushKeepsTheKeyAndItsNotificationOpensTheLockScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to the app's own receivers, and the extra is the JSON
        // the handler reads.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"key\":\"k123\",\"id\":3,\"name\":\"Door\",\"serialId\":\"lk1\"}");
        app.sendBroadcast(push);
        // Runs the queued receiver on the main looper before notifications are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());

        // The notification's PendingIntent keeps the intent it will start, which is read back
        // here.
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(InputLockKeyAct.class.getName(), tapped.getComponent().getClassName());
        assertEquals("lk1", tapped.getStringExtra("serialId"));
        assertEquals("k123", DeviceInfoStore.getString("lk1", app)); // the key InputLockKeyAct sends
    }

    @Test
    public void mainScreenClosesTheLoginScreenOnceTheDevicesArrive() {
        // Stored before either screen is built, so MainAct's first load finds the lamp.
        owner.keep("config", "{serialId:lamp1,name:Lamp,device_type:'01',device_child_type:'02',state:'00000000000000'}");
        // LoginActivity is built first, so it is still open when MainAct loads the devices.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
        await(login.get()::isFinishing); // MainAct's "cellphonlogin"
        assertEquals("lamp1", HomeCache.getDeviceConfigs().get(0).getSerialId());
        main.pause().stop().destroy(); // lets go of the tabs' shared fragments
        login.pause().stop().destroy();
    }
}
