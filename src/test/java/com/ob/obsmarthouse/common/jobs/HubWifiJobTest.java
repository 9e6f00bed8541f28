/*
 * Walks a Wi-Fi hub's set-up from start to finish. The Device tab's add menu opens
 * ConfigWifiActivity, which is pre-filled with the SSID the phone is on. The password is entered,
 * and ConfigOBoxActivity sends the settings to the hub over HTTP while the phone is on the hub's
 * network. After the phone rejoins the router, a connectivity broadcast makes the app register the
 * hub in the account and in HomeCache. joinWifi only changes the SSID that the shadow WifiManager
 * reports, so the order of its calls models the phone moving between networks.
 */
package com.ob.obsmarthouse.common.jobs;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.act.gateway.ConfigOBoxActivity;
import com.ob.obsmarthouse.common.act.gateway.ConfigWifiActivity;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.tools.CloudUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** A Wi-Fi hub's set-up over HTTP, from the device tab's add menu, against both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HubWifiJobTest {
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
    public void hubTakesTheRoutersWifiAndJoinsTheAccount() {
        // This must come before the screens open, because ConfigWifiActivity fills the SSID field
        // from the current connection.
        joinWifi("HomeNet");
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.device_gv).getParent()).findViewById(R.id.top_title_right).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        menu.performItemClick(null, 4, 0); // China Mobile (83), wired (86), OBox (10), AP (87), Wi-Fi hub (81)
        // Built from the intent MainAct started, so its extras reach the screen as they would on a
        // device.
        Activity wifi = Robolectric.buildActivity(ConfigWifiActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("HomeNet", ((EditText) wifi.findViewById(R.id.et_wifi)).getText().toString());
        ((EditText) wifi.findViewById(R.id.et_password)).setText("router99");
        wifi.findViewById(R.id.btn_next).performClick();

        Activity obox = Robolectric.buildActivity(ConfigOBoxActivity.class, shadowOf(wifi).getNextStartedActivity()).setup().get();
        // A one-element array lets the anonymous receiver record the broadcast from inside its
        // method.
        boolean[] answered = new boolean[1];
        // The receiver is registered before the click so no "obox_response" broadcast is missed.
        LocalBroadcastManager.getInstance(obox).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { answered[0] = true; }
        }, new IntentFilter("obox_response"));
        joinWifi("OBOX-3E01"); // the phone joins the hub's own network
        View config = obox.findViewById(R.id.btn_config);
        config.performClick();
        await(() -> answered[0]);
        // setupSettings holds the body the hub received, parsed here to check each field.
        JsonObject sent = new JsonParser().parse(owner.servers.gateway.setupSettings).getAsJsonObject();
        assertEquals("HomeNet", sent.get("ssid").getAsString());
        assertEquals("router99", sent.get("password").getAsString());
        assertEquals(ApiParams.accessToken, sent.get("token").getAsString());
        // The hub is told the cloud host's registTopic address, built from ServerConfig.
        assertEquals("http://" + ServerConfig.ServerEndpoint.host + "/open/registTopic", sent.get("url").getAsString()); // where the hub registers

        joinWifi("HomeNet"); // back on the router: the app tells the cloud
        // Sent after joinWifi, so the screen sees the router's SSID when it handles the change.
        obox.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(config::isSelected); // the success page
        // The same serial must appear both in the account's oboxs list and in HomeCache.
        assertEquals("0a0b0c0d01", owner.account.list("oboxs").get(0).get("obox_serial_id").getAsString());
        assertEquals("0a0b0c0d01", HomeCache.getOboxes().get(0).getObox_serial_id());

        owner.keep("config", "{serialId:sock7,name:Socket,device_type:'04',device_child_type:'01',state:'00000000000000',obox_serial_id:'0a0b0c0d01'}");
        Activity tab = Robolectric.buildActivity(MainAct.class).setup().get(); // the Device tab lists the hub's device
        // The grid may not exist right after setup, so the check waits for it to exist and to hold
        // exactly one item.
        await(() -> tab.findViewById(R.id.device_gv) != null && ((GridView) tab.findViewById(R.id.device_gv)).getCount() == 1);
    }

    private static void joinWifi(String ssid) {
        // Only the SSID is set; every other field of the WifiInfo keeps Robolectric's default.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }
}
