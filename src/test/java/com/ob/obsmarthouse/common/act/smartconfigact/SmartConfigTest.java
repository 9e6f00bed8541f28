package com.ob.obsmarthouse.common.act.smartconfigact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.net.config.DeviceConnectTask;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;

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

import java.util.function.Supplier;

import standin.CloudServer;
import standin.GatewaySetup;

/** Gateway set-up by smart config: the phone's network, its password and the cloud keys reach the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {
    private final CloudServer cloud = new CloudServer();
    private final GatewaySetup gateway = new GatewaySetup("a4cf12003e01", "OBOX-3E01", "HomeNet", "secret99");

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DeviceConnectTask.setupPort = gateway.start();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        DeviceInfoStore.putString("deviceSecret", "ds-7f3a", ctx);
        DeviceInfoStore.putString("deviceName", "obox-01", ctx);
        DeviceInfoStore.putString("kitCenter", "http://127.0.0.1:" + cloud.start(0), ctx);
        DeviceInfoStore.putString("productKey", "pk-42", ctx);
    }

    @After
    public void tearDown() throws Exception {
        gateway.close();
        cloud.stop();
    }

    private String runSetup(String password) {
        EspAddOboxConfigAct act = Robolectric.buildActivity(EspAddOboxConfigAct.class).setup().get();
        ((EditText) act.findViewById(R.id.wifi_psw)).setText(password);
        act.findViewById(R.id.continueBtn).performClick();
        AlertDialog picker = await(ShadowAlertDialog::getLatestAlertDialog);
        shadowOf(picker).clickOnItem(0);
        View result = act.findViewById(R.id.process_4);
        await(() -> result.getVisibility() == View.VISIBLE ? result : null);
        return ((TextView) act.findViewById(R.id.result_tv)).getText().toString();
    }

    @Test
    public void gatewayGetsTheNetworkAndKeysAndReportsSuccess() throws Exception {
        String page = runSetup("secret99");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connect_success), page);
        JSONObject config = gateway.lastConfig();
        assertEquals("a4cf12003e01", config.getString("id"));
        assertEquals("HomeNet", config.getString("ssid"));
        assertEquals("secret99", config.getString("password"));
        assertEquals("ds-7f3a", config.getString("deviceSecret"));
        assertEquals("pk-42", config.getString("productKey"));
    }

    @Test
    public void wrongRouterPasswordEndsOnTheFailurePage() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connect_failure), runSetup("wrong"));
    }

    /** Runs the main looper until the task's callbacks have produced a value (at most 10 s). */
    private static <T> T await(Supplier<T> probe) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null) return value;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
