/*
 * Drives the fingerprint-user flow under Robolectric against the servers that StandIns starts. The
 * test signs in, builds FingerManagerAct for one serial, hands it a user list through onResult and
 * clicks the first row. The captured Intent is then replayed into AddUserFingerActivity, and the
 * test checks that screen's PIN field and user spinner. The finally block stops the servers even
 * when an assertion fails.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A listed fingerprint user is bound on the user-binding screen, which starts with that user's PIN. */
@RunWith(RobolectricTestRunner.class)
public class FingerManagerActTest {
    @Test
    public void listedUserOpensTheBindingWithItsPin() throws Exception {
        StandIns servers = new StandIns();
        try {
            Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
            // The serialID and device_type extras identify the lock. The list reply goes straight
            // to onResult, so the test never waits on a request.
            FingerManagerAct lock = Robolectric.buildActivity(FingerManagerAct.class,
                    new Intent().putExtra("serialID", "f1").putExtra("device_type", "14")).setup().get();
            // the cloud's user list, as HttpRequest hands it over
            lock.onResult("query_fingerprint_user", "{\"users\":[{\"pin\":\"7\",\"name\":\"Ann\"}]}");
            ListView list = (ListView) lock.findViewById(R.id.list_act);
            // Row 0 is the only user in the injected list, and a null view is enough for
            // performItemClick here.
            list.performItemClick(null, 0, 0);
            Intent bind = shadowOf(lock).getNextStartedActivity();
            assertEquals(AddUserFingerActivity.class.getName(), bind.getComponent().getClassName());
            // Building the activity from the captured Intent carries over its extras. So the PIN
            // from the list row must appear in pin_edt.
            Activity binding = Robolectric.buildActivity(AddUserFingerActivity.class, bind).setup().get();
            assertEquals("7", ((EditText) binding.findViewById(R.id.pin_edt)).getText().toString());
            // a lock with admins and no guests still offers its users
            ((AddUserFingerActivity) binding).onResult("query_user", "{\"admin\":[{\"name\":\"Bob\"}],\"guest\":[]}");
            // One admin and an empty guest array give exactly one spinner entry.
            assertEquals(1, ((Spinner) binding.findViewById(R.id.spinner1)).getCount());
        } finally {
            servers.stop();
        }
    }
}
