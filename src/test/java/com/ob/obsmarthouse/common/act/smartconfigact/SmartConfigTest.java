package com.ob.obsmarthouse.common.act.smartconfigact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.net.config.DeviceConnectTask;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.GatewaySetup;

/** Gateway set-up by smart config: the phone's network, its password and the cloud keys reach the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final GatewaySetup gateway = new GatewaySetup("a4cf12003e01", "OBOX-3E01", "HomeNet", "secret99");
    private StandIns servers;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        DeviceConnectTask.setupPort = gateway.start();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The keys EspAddCommonAct stores for a wired-line gateway, the cloud being the stand-in
        DeviceInfoStore.putString("deviceSecret", "ds-7f3a", ctx);
        DeviceInfoStore.putString("deviceName", "obox-01", ctx);
        DeviceInfoStore.putString("kitCenter", "http://" + ServerConfig.ServerEndpoint.host, ctx);
        DeviceInfoStore.putString("productKey", "pk-42", ctx);
    }

    @After
    public void tearDown() throws Exception {
        gateway.close();
        servers.stop();
    }

    private String runSetup(String password) throws Exception {
        EspAddOboxConfigAct act = Robolectric.buildActivity(EspAddOboxConfigAct.class).setup().get();
        ((EditText) act.findViewById(R.id.wifi_psw)).setText(password);
        act.findViewById(R.id.continueBtn).performClick();
        assertTrue(Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(Screens.await(() -> act.findViewById(R.id.process_4).getVisibility() == View.VISIBLE));
        return ((TextView) act.findViewById(R.id.result_tv)).getText().toString();
    }

    @Test
    public void gatewayGetsTheNetworkAndKeysAndReportsSuccess() throws Exception {
        assertEquals(ctx.getString(R.string.connect_success), runSetup("secret99"));
        JSONObject config = gateway.lastConfig();
        assertEquals("a4cf12003e01", config.getString("id"));
        assertEquals("HomeNet", config.getString("ssid"));
        assertEquals("secret99", config.getString("password"));
        assertEquals("ds-7f3a", config.getString("deviceSecret"));
        assertEquals("pk-42", config.getString("productKey"));
    }

    @Test
    public void wrongRouterPasswordEndsOnTheFailurePage() throws Exception {
        assertEquals(ctx.getString(R.string.connect_failure), runSetup("wrong"));
    }
}
