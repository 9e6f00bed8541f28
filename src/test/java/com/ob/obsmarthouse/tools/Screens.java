package com.ob.obsmarthouse.tools;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.BitUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import standin.CloudServer;

/** For screen tests: a cloud account signed in on the stand-in, and waiting for replies. */
public class Screens {
    /** Adds the account, takes its token from the stand-in and stores it as a cloud login does. */
    public static CloudServer.Account signIn(StandIns servers, Context context, String user, String pwd) throws Exception {
        CloudServer.Account account = servers.cloud.addUser(user, BitUtils.encode(pwd));
        HttpURLConnection c = (HttpURLConnection) new URL(ServerConfig.ServerEndpoint.scheme
                + ServerConfig.ServerEndpoint.host + "/oauth/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("grant_type=password&username=" + URLEncoder.encode(user, "UTF-8") + "&password="
                    + BitUtils.encode(pwd)).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            ApiParams.accessToken = new JSONObject(s.next()).getString("access_token");
        }
        DeviceInfoStore.putBoolean("is_local", false, context);
        DeviceInfoStore.putString("cloud_user_weight", "01", context);
        return account;
    }

    /** Runs the main looper until the condition holds (replies come from worker threads); at most 5 s. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) { // at most 30 s, for a loaded machine
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
