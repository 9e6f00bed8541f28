/*
 * Runs the gateway set-up screen EspAddOboxConfigAct under Robolectric, against a GatewaySetup
 * server on a local port and the StandIns servers. setUp gives the phone the SSID HomeNet and
 * stores the cloud keys in DeviceInfoStore. runSetup types the router password, presses Continue
 * and picks the first dialog item, then returns the result text once the last progress step shows.
 * The tests read the config the gateway received. Through addGateway they also enter the flow from
 * MainAct's Device tab while signed in, then check the keys the cloud issued and the new obox in
 * HomeCache.
 */
package com.ob.obsmarthouse.common.act.smartconfigact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.CloudServer;
import standin.GatewaySetup;

/** Gateway set-up by smart config: the phone's network, its password and the cloud keys reach the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The gateway carries id a4cf12003e01 and name OBOX-3E01 and expects network HomeNet with
     * password secret99; the failure test relies on a password differing from secret99.
     */
    private final GatewaySetup gateway = new GatewaySetup("a4cf12003e01", "OBOX-3E01", "HomeNet", "secret99");
    private StandIns servers;
    private CloudServer.Account account;
    private ActivityController<MainAct> main;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        // DeviceConnectTask's static setupPort is pointed at the port start returns, so the set-up
        // traffic reaches this server.
        DeviceConnectTask.setupPort = gateway.start();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The screen takes the network name from WifiManager's connection info; it later arrives
        // in the gateway's config as ssid.
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The keys EspAddCommonAct stores for a wired-line gateway, the cloud being the stand-in
        DeviceInfoStore.putString("deviceSecret", "ds-7f3a", ctx);
        DeviceInfoStore.putString("deviceName", "obox-01", ctx);
        // kitCenter points at the cloud's host over plain http.
        DeviceInfoStore.putString("kitCenter", "http://" + ServerConfig.ServerEndpoint.host, ctx);
        DeviceInfoStore.putString("productKey", "pk-42", ctx);
    }

    @After
    public void tearDown() throws Exception {
        // Each test starts its own gateway and servers, so both are shut here.
        gateway.close();
        servers.stop();
    }

    private String runSetup(String password) throws Exception {
        // Builds the screen directly, without sign-in, so the gateway gets the keys stored in
        // setUp.
        return runSetup(Robolectric.buildActivity(EspAddOboxConfigAct.class).setup().get(), password);
    }

    private String runSetup(EspAddOboxConfigAct act, String password) throws Exception {
        ((EditText) act.findViewById(R.id.wifi_psw)).setText(password);
        act.findViewById(R.id.continueBtn).performClick();
        // Continue is followed by a list dialog; item 0 is clicked once it appears.
        assertTrue(Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // process_4 becoming visible marks the end of the set-up; result_tv then holds the success
        // or failure text.
        assertTrue(Screens.await(() -> act.findViewById(R.id.process_4).getVisibility() == View.VISIBLE));
        return ((TextView) act.findViewById(R.id.result_tv)).getText().toString();
    }

    @Test
    public void gatewayGetsTheNetworkAndKeysAndReportsSuccess() throws Exception {
        assertEquals(ctx.getString(R.string.connect_success), runSetup("secret99"));
        // lastConfig is the JSON the gateway last received; each value from setUp must reach it
        // unchanged.
        JSONObject config = gateway.lastConfig();
        assertEquals("a4cf12003e01", config.getString("id"));
        assertEquals("HomeNet", config.getString("ssid"));
        assertEquals("secret99", config.getString("password"));
        assertEquals("ds-7f3a", config.getString("deviceSecret"));
        assertEquals("pk-42", config.getString("productKey"));
    }

    /** Signed in: Device tab, "+", the gateway row, Continue; returns the screen that takes the router password. */
    private EspAddOboxConfigAct addGateway(int row) throws Exception {
        // Signs in here and keeps the account, so the tests can read gateway_keys from it.
        account = Screens.signIn(servers, ctx, "owner", "pass1234");
        main = Robolectric.buildActivity(MainAct.class).setup();
        // MainAct fills in asynchronously; the device grid must exist before its title bar's "+"
        // can be reached.
        assertTrue(Screens.await(() -> main.get().findViewById(R.id.device_gv) != null));
        ((ViewGroup) main.get().findViewById(R.id.device_gv).getParent()).findViewById(R.id.top_title_right).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, row, 0);
        // The dialog row started EspAddCommonAct; building it from that intent gives it the same
        // extras.
        EspAddCommonAct add = Robolectric.buildActivity(EspAddCommonAct.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.continueBtn).performClick();
        // Continue finishes EspAddCommonAct after it has started the config screen, whose intent
        // builds the returned activity.
        assertTrue(Screens.await(add::isFinishing));
        return Robolectric.buildActivity(EspAddOboxConfigAct.class, shadowOf(add).getNextStartedActivity()).setup().get();
    }

    @Test
    public void chinaMobileGatewayGetsTheKeysTheCloudMadeForIt() throws Exception {
        assertEquals(ctx.getString(R.string.connect_success), runSetup(addGateway(0), "secret99")); // China Mobile (83)
        // The gateway must receive exactly the pair the cloud issued for this account, read from
        // its gateway_keys list.
        JsonObject keys = account.list("gateway_keys").get(0);
        assertEquals(keys.get("deviceSecret").getAsString(), gateway.lastConfig().getString("deviceSecret"));
        assertEquals(keys.get("productKey").getAsString(), gateway.lastConfig().getString("productKey"));
    }

    @Test
    public void setUpGatewayJoinsTheAccount() throws Exception {
        assertEquals(ctx.getString(R.string.connect_success), runSetup(addGateway(2), "secret99")); // OBox (10)
        // After the pause and resume, the poll needs exactly one obox with the gateway's serial
        // and the name the gateway reported.
        main.pause().resume(); // back on the Device tab
        assertTrue(Screens.await(() -> HomeCache.getOboxes().size() == 1 && "a4cf12003e01".equals(HomeCache.getOboxes().get(0).getObox_serial_id())));
        assertEquals("OBOX-3E01", HomeCache.getOboxes().get(0).getObox_name());
    }

    @Test
    public void wrongRouterPasswordEndsOnTheFailurePage() throws Exception {
        // wrong does not match secret99, so result_tv ends on connect_failure.
        assertEquals(ctx.getString(R.string.connect_failure), runSetup("wrong"));
    }
}
