/*
 * Signs a user into the cloud server from StandIns and puts a hub device config into HomeCache. It
 * then opens LearnOrControlIrDVDAct with a Remote built by Gson and iscontrol set to true, and
 * clicks the play image. The test polls the account's recorded control_ir_device requests until
 * one arrives. It then checks that the request carries the key name and the remote's index.
 */
package com.ob.obsmarthouse.common.act.wifiir.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.wifiir.bean.Remote;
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

import standin.CloudServer;

/** A learnt DVD remote on the Wi-Fi IR hub: a key press goes to the cloud under the key's name. */
@RunWith(RobolectricTestRunner.class)
public class LearnOrControlIrDVDActTest {
    private StandIns servers;
    private CloudServer.Account account;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        account = Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
        // HomeCache is set through a static call before the activity is built, so the config is
        // already there when the screen starts.
        HomeCache.setDeviceConfig(new Gson().fromJson("{\"serialId\":\"hub1\",\"device_type\":\"51\"}", DeviceConfig.class));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void playKeyIsSentByName() throws Exception {
        Remote remote = new Gson().fromJson("{\"index\":2,\"name\":\"DVD\",\"rmodel\":\"DVD\",\"deviceType\":3,"
                + "\"keys\":[{\"key\":\"play\"}]}", Remote.class);
        // setup() drives create, start and resume, so the play image exists and can be clicked
        // straight away.
        Activity act = Robolectric.buildActivity(LearnOrControlIrDVDAct.class, new Intent()
                .putExtra("remote", remote).putExtra("iscontrol", true)).setup().get();
        act.findViewById(R.id.dvd_play_img).performClick();
        // The request reaches the server asynchronously, so Screens.await polls until the account
        // has recorded at least one control_ir_device entry.
        assertTrue(Screens.await(() -> !account.list("control_ir_device").isEmpty()));
        JsonObject sent = account.list("control_ir_device").get(0);
        assertEquals("play", sent.get("key").getAsString());
        // The index 2 given as a number in the Remote JSON is compared as the text "2", because
        // the sent field is read with getAsString.
        assertEquals("2", sent.get("index").getAsString());
    }
}
