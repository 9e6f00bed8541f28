/*
 * Checks InputLockKeyAct's remote-open path. setUp signs in and stores a key under the lock's
 * serial; the test then types a password, presses ensure and waits for the activity to finish. The
 * request recorded under remote_open must carry the stored key, the typed password and the serial
 * from the Intent.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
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

/** A lock's push leads here: the lock password and the pushed key open the lock remotely. */
@RunWith(RobolectricTestRunner.class)
public class InputLockKeyActTest {
    /**
     * Started fresh in setUp and stopped in tearDown for each test.
     */
    private StandIns servers;
    /**
     * The signed-in account, whose lists record what the app sent.
     */
    private CloudServer.Account account;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        account = Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
        // what PushReceiver stores for the lock's push
        DeviceInfoStore.putString("lock9", "k-123", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void passwordAndPushedKeyOpenTheLock() throws Exception {
        Activity act = Robolectric.buildActivity(InputLockKeyAct.class, new Intent()
                .putExtra("serialId", "lock9").putExtra("name", "Front door")).setup().get();
        ((EditText) act.findViewById(R.id.pwd_edt)).setText("2468");
        act.findViewById(R.id.ensure_btn).performClick();
        // Finishing signals that the request is done; only then is remote_open read.
        assertTrue(Screens.await(act::isFinishing));
        // Index 0 is the first recorded request, the only one this test triggers.
        JsonObject sent = account.list("remote_open").get(0);
        assertEquals("k-123", sent.get("key").getAsString());
        assertEquals("2468", sent.get("pwd").getAsString());
        assertEquals("lock9", sent.get("serialId").getAsString());
    }
}
