/*
 * Puts an IR hub device into HomeCache, records two firmware entries on the account and opens a
 * ServerListener push connection. It then clicks WifiDeviceEditAct's update button. The choice
 * dialog must offer only the hub's entry. Picking it and confirming must bring up a
 * TransProgressDialog, and a push from the server ends the wait by showing the update success
 * text.
 */
package com.ob.obsmarthouse.common.jobs;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.wifiir.WifiDeviceEditAct;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.config.HostSettings;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.http.ServerListener;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.widget.TransProgressDialog;
import com.ob.obsmarthouse.tools.CloudUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Firmware of a Wi-Fi device (the gateway's own update is in PushJobsTest), against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobsTest {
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
    public void wifiDeviceTakesTheChosenFirmware() {
        // the IR hub's settings, opened from its screen with the device in HomeCache
        HomeCache.setDeviceConfig(new Gson().fromJson("{serialId:ir01,name:Hub,device_type:'81',device_child_type:'01'}", DeviceConfig.class));
        // Two entries with different material numbers are recorded; only the second is expected in
        // the dialog for this device.
        owner.account.list("firmware").add(new Gson().fromJson("{materialNo:OBP1021AAA,id:4,name:'OBox 2.1',versionNo:'2.1'}", JsonObject.class));
        owner.account.list("firmware").add(new Gson().fromJson("{materialNo:OBP4001BAA,id:7,name:'Hub 3.0',versionNo:'3.0'}", JsonObject.class));
        // The push connection must be registered on the account before the update starts;
        // otherwise the push that ends the wait would have no listener.
        new ServerListener("127.0.0.1", HostSettings.pushPort, ApiParams.accessToken, "phone-1", "Android:1");
        await(() -> !owner.account.listeners.isEmpty());
        Activity act = Robolectric.buildActivity(WifiDeviceEditAct.class).setup().get();
        act.findViewById(R.id.update_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, choice.getListView().getAdapter().getCount()); // the hub's firmware only
        assertEquals("Hub 3.0", choice.getListView().getAdapter().getItem(0));
        // Picks the only entry; the ensure button of the dialog that follows confirms it.
        choice.getListView().performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof TransProgressDialog); // the cloud took the update
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.up_textView);
        await(() -> act.getString(R.string.update_suc).equals(title.getText().toString())); // the hub's push ends the wait
    }
}
