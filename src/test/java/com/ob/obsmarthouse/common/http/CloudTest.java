/*
 * Sends cloud actions through RequestSender with a RequestCallback that takes parameters from a
 * per-action map and writes outcomes to another. It then polls the main looper until that action
 * has an outcome. A login stores the access token in the static ApiParams.accessToken, which later
 * calls use and tearDown clears. The tests cover a refused login reaching onErrorBody, a new group
 * read back by query_group, and a learnt IR key, pushed over a LocalClient connection, finishing
 * ReceiveKeyResultAct with RESULT_OK.
 */
package com.ob.obsmarthouse.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ob.obsmarthouse.common.act.wifiir.ReceiveKeyResultAct;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.tools.StandIns;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.CloudServer;

/** Cloud actions through RequestSender and ApiParams against the cloud stand-in, and its push channel. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private StandIns servers;
    private CloudServer.Account account;
    /**
     * buildCommonParams and buildParams both return the same list for an action, so each call
     * stores its full parameter list here before sending.
     */
    private final Map<String, List<NameValuePair>> params = new HashMap<>();
    /**
     * Holds one outcome per action: the body on success, or text beginning with "refused" or
     * "exception". The other callbacks leave it untouched, so only these three can end a wait.
     */
    private final Map<String, String> results = new HashMap<>();
    private final RequestCallback callback = new RequestCallback() {
        public void onStart(String action) {}
        public void onSuccess(String action, String result) { results.put(action, result); }
        public void onFailureCode(String action, int code) {}
        public void onResult(String action, String body) {}
        public void onErrorBody(String action, String body) { results.put(action, "refused " + body); }
        public void onRefused(String action, String result) {}
        public void onException(String action, Exception e) { results.put(action, "exception " + e); }
        public void onFinish(String action) {}
        public List<NameValuePair> buildCommonParams(String action) { return params.get(action); }
        public List<NameValuePair> buildParams(String action) { return params.get(action); }
    };

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        // The account is created with BitUtils.encode applied to the password, while the logins
        // below pass the plain text to buildGrantPasswordParams.
        account = servers.cloud.addUser("ann", BitUtils.encode("secret"));
    }

    @After
    public void tearDown() {
        servers.stop();
        // accessToken is static, so clearing it keeps one test's login from carrying into the
        // next.
        ApiParams.accessToken = null;
    }

    /**
     * Polls up to 1500 times, idling the main looper and sleeping 20 ms each round, then asserts
     * the condition holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String call(final String action, List<NameValuePair> p) throws InterruptedException {
        params.put(action, p);
        // Drops any earlier outcome for the same action, so the wait below cannot end on a stale
        // result.
        results.remove(action);
        RequestSender.send(callback, action);
        await(() -> results.containsKey(action));
        return results.get(action);
    }

    private void login() throws InterruptedException {
        // Reads access_token from the login reply, and every later call in the test relies on it.
        ApiParams.accessToken = JsonUtils.getJsonString(call("login", ApiParams.buildGrantPasswordParams("ann", "secret")), "access_token");
    }

    @Test
    public void refusedLoginReachesErrorBody() throws Exception {
        String reply = call("login", ApiParams.buildGrantPasswordParams("ann", "wrong"));
        // The reply doubles as the assertion message, so a failure shows what actually came back.
        assertTrue(reply, reply.startsWith("refused") && reply.contains("wrong user name or password"));
    }

    @Test
    public void newGroupComesBackInLaterQuery() throws Exception {
        login();
        call("set_group", ApiParams.buildSetGroupParams(null, "Hall", null, "01", null, "01", null, null, 0));
        // Uses the token from login; the group just created must be the first entry of the groups
        // array.
        String groups = call("query_group", ApiParams.buildQueryGroupParams());
        assertEquals("Hall", JsonUtils.getJsonArray(groups, "groups").getJSONObject(0).getString("group_name"));
    }

    @Test
    public void learntKeyPushReachesReceiveKeyResultAct() throws Exception {
        login();
        DeviceConfig ir = new DeviceConfig();
        ir.setSerialId("ir0001");
        HomeCache.setDeviceConfig(ir);
        LocalClient client = new LocalClient(RuntimeEnvironment.getApplication(), ApiParams.accessToken, "phone-1");
        // The push connection opens asynchronously, so the test waits for the account to have a
        // listener before creating and learning the remote.
        await(() -> !account.listeners.isEmpty());
        String remote = call("create_ir_device", ApiParams.buildCreateIrDeviceParams("ir0001", 1, 7, "TV"));
        // The index the cloud gives the new remote is read from the reply and passed to the learn
        // request.
        int index = new JSONObject(remote).getJSONObject("remote").getInt("index");
        Activity screen = Robolectric.buildActivity(ReceiveKeyResultAct.class, new Intent()).setup().get();
        call("learn_ir_device_key", ApiParams.buildLearnIrDeviceKeyParams("ir0001", index, 0, "power", 10));
        // The pushed key result must finish the screen, and its result code must be RESULT_OK.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        client.close();
    }
}
