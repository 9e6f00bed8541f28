package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.securitysceneact.CreatOrModifySecuritySceneAct;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SecurityScene;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/** Device control and scene screens driven as a user would, against the cloud and gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ControlScreensTest {
    private final CloudServer cloud = new CloudServer();
    private CloudServer.Account account;
    private Context context;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        int port = cloud.start(0);
        ServerConfig.ServerEndpoint.scheme = "http://";
        ServerConfig.ServerEndpoint.host = "127.0.0.1:" + port;
        account = cloud.addUser("13800000000", "pw");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/oauth/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write("grant_type=password&username=13800000000&password=pw".getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            ApiParams.accessToken = new JSONObject(s.next()).getString("access_token");
        }
        DeviceInfoStore.putString("cloud_user_weight", "00", context);
    }

    @After
    public void stop() {
        cloud.stop();
        ApiParams.accessToken = null;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void newSecuritySceneIsSavedToTheCloud() throws Exception {
        SecurityScene scene = new SecurityScene();
        scene.setMsgAlter("1");
        scene.setStatus("01");
        HomeCache.setSecurityScene(scene);
        Intent open = new Intent(context, CreatOrModifySecuritySceneAct.class).putExtra("is_create", true);
        CreatOrModifySecuritySceneAct screen = Robolectric.buildActivity(CreatOrModifySecuritySceneAct.class, open).setup().get();

        screen.findViewById(R.id.top_title_right).performClick();
        assertTrue(account.list("security").isEmpty());   // no name: nothing is sent
        ((EditText) screen.findViewById(R.id.security_scene_name_et)).setText("night");
        screen.findViewById(R.id.top_title_right).performClick();

        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject saved = account.list("security").get(0);
        assertEquals("night", saved.get("sceneName").getAsString());
        assertEquals("1", saved.get("msgAlter").getAsString());
        assertEquals(0, saved.getAsJsonArray("sensors").size());
    }

}
