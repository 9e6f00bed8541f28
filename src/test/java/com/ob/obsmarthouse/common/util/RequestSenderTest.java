/*
 * Runs RequestSender and the password screen against a CloudServer listening on a local port.
 * Before each test, the static ServerEndpoint fields are pointed at that server and a user is
 * added whose password is stored through BitUtils.encode. After each test, the server stops and
 * the static access token is cleared, so no login leaks into the next test. Screen records which
 * of the three reply paths fired. send keeps idling the main looper until one of them does.
 */
package com.ob.obsmarthouse.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.PassworManageActivity;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.http.RequestCallback;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.widget.TextImageDialog;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

/** Cloud actions sent by RequestSender through HttpRequest to the cloud stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own server and
     * account.
     */
    private final CloudServer cloud = new CloudServer();
    private CloudServer.Account account;

    /** Builds the params the way screens do (ApiParams) and notes which path the reply took. */
    private static class Screen implements RequestCallback {
        /**
         * Only the login action's params use this password.
         */
        final String password;
        String success, errorBody;
        Exception exception;
        boolean done;

        Screen(String password) {
            this.password = password;
        }

        /**
         * Any action other than "login" gets the query-device params.
         */
        public List<NameValuePair> buildParams(String action) {
            return "login".equals(action) ? ApiParams.buildGrantPasswordParams("13800000000", password)
                    : ApiParams.buildQueryDeviceParams(0, 0);
        }

        public List<NameValuePair> buildCommonParams(String action) {
            return buildParams(action);
        }

        /**
         * Only onSuccess, onErrorBody and onException set done, so send waits for one of these
         * three.
         */
        public void onSuccess(String action, String result) {
            success = result;
            done = true;
        }

        public void onErrorBody(String action, String body) {
            errorBody = body;
            done = true;
        }

        public void onException(String action, Exception e) {
            exception = e;
            done = true;
        }

        public void onStart(String action) {
        }

        public void onFailureCode(String action, int code) {
        }

        public void onResult(String action, String body) {
        }

        public void onRefused(String action, String result) {
        }

        public void onFinish(String action) {
        }
    }

    @Before
    public void startCloud() throws Exception {
        // These are static fields, so they must be set before any request builds its URL.
        ServerConfig.ServerEndpoint.scheme = "http://";
        ServerConfig.ServerEndpoint.host = "127.0.0.1:" + cloud.start(0);
        // The account holds the encoded password, which passwordIsSentAsItsMd5 shows to be an MD5
        // hex string.
        account = cloud.addUser("13800000000", BitUtils.encode("pass1234"));
    }

    @After
    public void stopCloud() {
        cloud.stop();
        // ApiParams.accessToken is static. Clearing it makes the next test start with no login.
        ApiParams.accessToken = null;
    }

    private static Screen send(String action) throws InterruptedException {
        return send(action, "pass1234");
    }

    private static Screen send(String action, String password) throws InterruptedException {
        Screen screen = new Screen(password);
        RequestSender.send(screen, action);
        // The loop sleeps for at most 1500 × 10 ms, about 15 s. Each round idles the main looper
        // so that anything posted to it runs.
        for (int i = 0; i < 1500 && !screen.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply for " + action, screen.done);
        return screen;
    }

    @Test
    public void loginThenCloudActionReachesTheScreen() throws Exception {
        JsonObject lamp = new JsonObject();
        lamp.addProperty("serialId", "0102030405");
        // The server returns this item under "config" in the query reply.
        account.list("config").add(lamp);

        Screen login = send("login");
        // The query's params depend on this static token. refusedActionReachesTheErrorPath shows
        // that a bad token is refused.
        ApiParams.accessToken = new JSONObject(login.success).getString("access_token");
        Screen query = send("query_device");

        assertNull(query.errorBody);
        JSONObject data = new JSONObject(query.success);
        assertEquals("0102030405", data.getJSONArray("config").getJSONObject(0).getString("serialId"));
    }

    @Test
    public void passwordScreenChangesTheCloudPassword() throws Exception {
        // Stores the current cloud password before the screen opens.
        DeviceInfoStore.putString("cloudpsw", "pass1234", RuntimeEnvironment.getApplication());
        ApiParams.accessToken = new JSONObject(send("login").success).getString("access_token");
        PassworManageActivity screen = Robolectric.buildActivity(PassworManageActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_edt)).setText("pass1234");
        ((EditText) screen.findViewById(R.id.new_edt)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.confirm_edt)).setText("newpass1");
        screen.findViewById(R.id.sure_btn).performClick();
        // the wait dialog, then the reply's "log in again" dialog
        for (int i = 0; i < 1500 && ShadowDialog.getShownDialogs().size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The newest dialog must be a TextImageDialog that is still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TextImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After the change, the new password logs in and the old one gets no success reply.
        assertNull(send("login", "newpass1").errorBody);
        assertNull(send("login", "pass1234").success);
    }

    @Test
    public void refusedActionReachesTheErrorPath() throws Exception {
        // The server does not accept this token. Its refusal arrives through onErrorBody, with the
        // message "invalid token".
        ApiParams.accessToken = "not-a-token";
        Screen query = send("query_device");

        assertNull(query.success);
        assertEquals("invalid token", new JSONObject(query.errorBody).getString("message"));
    }

    @Test
    public void storedLoginPicksModeAndRole() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing stored yet, the mode is 3 and the role level is -1.
        assertEquals(3, RequestSender.getMode());
        assertEquals(-1, RequestSender.getRoleLevel());
        DeviceInfoStore.putString("cloud_user_weight", "02", context);
        // The stored weight "02" is read as the number 2.
        assertEquals(2, RequestSender.getRoleLevel());
        DeviceInfoStore.putBoolean("is_local", true, context);
        // With is_local set, the mode follows the network state: state 1 gives mode 1, and state 0
        // gives mode 2.
        RequestSender.setNetworkState(1);
        assertEquals(1, RequestSender.getMode());
        RequestSender.setNetworkState(0);
        assertEquals(2, RequestSender.getMode());
    }

    @Test
    public void passwordIsSentAsItsMd5() {
        // This is the well-known MD5 hex digest of "123456".
        assertEquals("e10adc3949ba59abbe56e057f20f883e", BitUtils.encode("123456"));
    }
}
