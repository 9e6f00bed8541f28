/*
 * Runs OboxConnectActivity's set-up flow end to end through the setUp helper. The helper starts
 * the servers and a GatewaySetup listener. It fakes, through the WifiManager shadow, a phone
 * joined to the gateway's access point with the router visible in scans, turns location on and
 * stores the device keys. It then types a router password, presses connect, waits for the activity
 * to finish and returns the Intent aimed at AddOboxResultActivity. The two tests differ only in
 * the password, which decides the isSuc extra; tearDown closes the gateway and stops the servers.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.net.config.DeviceConnectTask;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.GatewaySetup;

/** Gateway set-up through its own access point: the chosen router and the keys reach it, then the result page. */
@RunWith(RobolectricTestRunner.class)
public class OboxConnectActivityTest {
    /**
     * Built with the access-point SSID and the router SSID and password it expects. In these tests
     * only "secret99" leads to a successful result.
     */
    private final GatewaySetup gateway = new GatewaySetup("a4cf12003e01", "OBOX-3E01", "HomeNet", "secret99");
    private StandIns servers;

    @After
    public void tearDown() throws Exception {
        gateway.close();
        servers.stop();
    }

    @Test
    public void routerAndKeysReachTheGatewayThenTheResultShows() throws Exception {
        assertTrue(setUp("secret99").getBooleanExtra("isSuc", false));
        // lastConfig holds what the app sent to the gateway. The ssid comes from the scan result
        // and deviceName from the stored keys.
        assertEquals("HomeNet", gateway.lastConfig().getString("ssid"));
        assertEquals("obox-01", gateway.lastConfig().getString("deviceName"));
    }

    @Test
    public void wrongRouterPasswordEndsOnTheFailedResult() throws Exception {
        assertFalse(setUp("wrong").getBooleanExtra("isSuc", true));
    }

    /** Runs the set-up with the router password typed; returns the result page's Intent. */
    private Intent setUp(String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers = new StandIns();
        // Points DeviceConnectTask at the port the gateway listener bound, so the app's set-up
        // request reaches that listener.
        DeviceConnectTask.setupPort = gateway.start();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        // Makes the phone appear joined to the gateway's own access point.
        shadowOf(joined).setSSID("OBOX-3E01");
        shadowOf(wifi).setConnectionInfo(joined);
        ScanResult router = new ScanResult();
        router.SSID = "HomeNet";
        // The router the user picks must appear in the scan results.
        shadowOf(wifi).setScanResults(Collections.singletonList(router));
        // Location is switched on and the permission granted, so neither can hold the flow back.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Stores the keys the set-up forwards to the gateway.
        DeviceInfoStore.putString("deviceSecret", "ds-7f3a", app);
        DeviceInfoStore.putString("deviceName", "obox-01", app);
        // kitCenter uses whatever host ServerConfig holds after new StandIns() above.
        DeviceInfoStore.putString("kitCenter", "http://" + ServerConfig.ServerEndpoint.host, app);
        DeviceInfoStore.putString("productKey", "pk-42", app);

        OboxConnectActivity act = Robolectric.buildActivity(OboxConnectActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.pwd_edit)).setText(password);
        act.findViewById(R.id.connect_button).performClick();
        // Finishing marks the end of the flow for both outcomes; the result page then carries
        // isSuc.
        assertTrue(Screens.await(() -> act.isFinishing()));
        Intent result = shadowOf(act).getNextStartedActivity();
        assertEquals(AddOboxResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }
}
