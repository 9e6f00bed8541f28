package com.ob.obsmarthouse.common.linkscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ChazuoControlActivity;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.act.smartconfigact.EspAddCommonAct;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

/** MainAct's device tab lists the account's devices, opens each one's screen and offers the add menu. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {
    private StandIns servers;
    private MainAct main;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        CloudServer.Account account = Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
        account.list("config").add(new Gson().fromJson("{\"serialId\":\"s1\",\"name\":\"Socket\",\"device_type\":\"04\","
                + "\"device_child_type\":\"01\",\"state\":\"01000000000000\"}", JsonObject.class));
        account.list("config").add(new Gson().fromJson("{\"serialId\":\"l1\",\"name\":\"Lamp\",\"device_type\":\"01\","
                + "\"device_child_type\":\"02\",\"state\":\"00640000000000\"}", JsonObject.class));
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        assertTrue(Screens.await(() -> (grid = (GridView) main.findViewById(R.id.device_gv)) != null && grid.getCount() == 2));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void tapOpensTheDevicesScreen() {
        int socket = 0;
        while (!"s1".equals(((DeviceConfig) grid.getItemAtPosition(socket)).getSerialId())) socket++;
        grid.performItemClick(null, socket, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChazuoControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", HomeCache.getDeviceConfig().getSerialId());
    }

    @Test
    public void addMenuOpensTheWiredGatewaySetup() {
        View add = ((ViewGroup) main.findViewById(R.id.device_gv).getParent()).findViewById(R.id.top_title);
        add.findViewById(R.id.top_title_right).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = findList(menu.getWindow().getDecorView());
        // the gateway entries come first: China Mobile (83), wired (86), OBox (10), AP (87), Wi-Fi IR hub (81)
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EspAddCommonAct.class.getName(), next.getComponent().getClassName());
        assertEquals("LINE_GATEWAY", next.getStringExtra("type"));
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
