package com.ob.obsmarthouse.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.http.RequestCallback;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;

import org.apache.http.NameValuePair;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudServer;

/** A cloud account on the stand-ins, logged in as the login screen leaves it: the token and the user's weight kept. */
public class CloudUser {
    public final StandIns servers;
    public final CloudServer.Account account;

    public CloudUser(String weight) throws Exception {
        HomeCache.getDeviceConfigs().clear(); // what an earlier login left
        HomeCache.getGroupList().clear();
        HomeCache.getOboxes().clear();
        servers = new StandIns();
        account = servers.cloud.addUser("owner", BitUtils.encode("pass1234"));
        final String[] reply = new String[1];
        HttpRequest.getInstance().post(new RequestCallback() {
            public void onStart(String action) {}
            public void onSuccess(String action, String result) { reply[0] = result; }
            public void onFailureCode(String action, int code) {}
            public void onResult(String action, String body) {}
            public void onErrorBody(String action, String body) { reply[0] = body; }
            public void onRefused(String action, String result) {}
            public void onException(String action, Exception e) { reply[0] = e.toString(); }
            public void onFinish(String action) {}
            public List<NameValuePair> buildCommonParams(String action) { return buildParams(action); }
            public List<NameValuePair> buildParams(String action) { return ApiParams.buildGrantPasswordParams("owner", "pass1234"); }
        }, "login");
        await(() -> reply[0] != null);
        ApiParams.accessToken = JsonUtils.getJsonString(reply[0], "access_token");
        DeviceInfoStore.putString("cloud_user_weight", weight, RuntimeEnvironment.getApplication());
    }

    /** Puts an item (lenient JSON) into one of the account's collections, as the cloud holds it. */
    public JsonObject keep(String kind, String json) {
        JsonObject item = new Gson().fromJson(json, JsonObject.class);
        account.list(kind).add(item);
        return item;
    }

    public void stop() {
        servers.stop();
        ApiParams.accessToken = null;
    }

    /** Runs the main looper, its clock going with the wall clock, until done holds (at most 30 s, for a loaded machine). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's delayed posts too
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
