/*
 * Exercises LoginActivity's gateway login page against StandIns' GatewayServer. The first test
 * puts two nodes on the gateway, switches to the local page and logs in. It then builds MainAct
 * from the Intent the login started and checks that the device grid shows both node names. The
 * second test fakes an active Wi-Fi connection through Robolectric shadows and checks that the
 * page lists its SSID. Each test's LoginActivity is destroyed in tearDown before the servers stop.
 */
package com.ob.obsmarthouse.common.login.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.LoginActivity;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/** LoginActivity's second page: the gateway (local) login, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocalLoginFragTest {
    private StandIns servers;
    private ActivityController<LoginActivity> login;

    @Before
    public void setUp() throws Exception {
        // A fresh set of servers per test, so nodes added in one test never show up in another.
        servers = new StandIns();
    }

    @After
    public void tearDown() {
        if (login != null) login.pause().stop().destroy(); // lets go of the one LocalLoginFrag
        servers.stop();
    }

    @Test
    public void firstGatewayLoginOpensMainWithTheNodesByName() throws Exception {
        // Two nodes of the same type and kind that differ only in name, so the grid check proves
        // both were read, not one twice.
        servers.gateway.addNode(0x01, 0x01, "Hall", new byte[]{0x10, 0, 0, 0, 0, 0, 1});
        servers.gateway.addNode(0x01, 0x01, "Desk", new byte[]{0x10, 0, 0, 0, 0, 0, 1});
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity page = login.get();
        page.findViewById(R.id.login_local_tv).performClick();
        // Idles the main looper so the switch to the local page finishes before its login button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.login_local_btn).performClick();
        // One-element arrays let the await lambdas keep what they found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        assertTrue(Screens.await(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null));
        assertEquals(MainAct.class.getName(), next[0].getComponent().getClassName());

        // MainAct is built with the Intent the login started, so it gets whatever extras the login
        // put in.
        MainAct main = Robolectric.buildActivity(MainAct.class, next[0]).setup().get();
        GridView[] grid = new GridView[1];
        // The grid is polled until it holds exactly the two gateway nodes.
        assertTrue(Screens.await(() -> (grid[0] = main.findViewById(R.id.device_gv)) != null && grid[0].getCount() == 2));
        List<String> names = new ArrayList<>();
        // Titles are collected without assuming an order and then checked for both names; the
        // list's text is the failure message.
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) grid[0].getAdapter().getView(i, null, grid[0]).findViewById(R.id.title_tv)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Hall") && names.contains("Desk"));
    }

    @Test
    public void onWifiThePageListsTheNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // Marks a connected Wi-Fi network as active and gives WifiManager an SSID before
        // LoginActivity is built, so both are in place when the page sets up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        login = Robolectric.buildActivity(LoginActivity.class).setup();
        ListView ssids = login.get().findViewById(R.id.ssid_lv);
        // Exactly one row, holding the connected network's SSID.
        assertEquals(1, ssids.getAdapter().getCount());
        assertEquals("Home", ((TextView) ssids.getAdapter().getView(0, null, ssids)).getText().toString());
    }
}
