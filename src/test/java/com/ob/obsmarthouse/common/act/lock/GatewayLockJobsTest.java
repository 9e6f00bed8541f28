/*
 * Logs in to a local gateway holding two nodes, opens the main screen and waits for its device
 * grid to show both. The tests then walk the lock screens reached from a tile. The tap and start
 * helpers turn each recorded start intent into a live activity, so a test can follow a chain of
 * screens. Teardown destroys the login activity and unhooks the singleton login fragment from
 * LocalCache before stopping the servers.
 */
package com.ob.obsmarthouse.common.act.lock;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.LoginActivity;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.login.local.LocalLoginFrag;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The locks on a gateway login: from the Device tab's tile, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GatewayLockJobsTest {
    private StandIns servers;
    private ActivityController<LoginActivity> login;
    private MainAct main;
    private GridView grid;

    @Before
    public void logInToTheGateway() throws Exception {
        servers = new StandIns();
        // Two nodes, both with type 1. The grid must show exactly these two before any test runs,
        // and deleting one must leave one.
        servers.gateway.addNode(21, 1, "Door", new byte[8]);
        servers.gateway.addNode(20, 1, "Gate", new byte[8]);
        // Makes the login screen take the local path, whose button is clicked below.
        DeviceInfoStore.putBoolean("is_local", true, RuntimeEnvironment.getApplication());
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        LocalLoginFrag.getInstance().getView().findViewById(R.id.login_local_btn).performClick();
        // The login screen finishes once the gateway accepts the login; only then is its next
        // intent the main screen.
        await(login.get()::isFinishing);
        main = Robolectric.buildActivity(MainAct.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
        // Assigns the grid inside the wait because the view may not exist yet. The count of 2
        // matches the nodes added above.
        await(() -> (grid = (GridView) main.findViewById(R.id.device_gv)) != null && grid.getCount() == 2);
    }

    @After
    public void stop() {
        login.pause().stop().destroy(); // lets go of the one gateway login page
        // The login fragment is a singleton registered with LocalCache. Left there, it would keep
        // receiving updates into the next test.
        LocalCache.getInstance().removeListener(LocalLoginFrag.getInstance());
        servers.stop();
    }

    /** Taps the tile of the named node; returns the screen it opens. */
    private Activity tap(String name) {
        // Scans the tiles in order, comparing the name with each node's id. The name must be in
        // the grid, or the scan runs past its end.
        int i = 0;
        while (!name.equals(((ObNode) grid.getItemAtPosition(i)).getNodeId())) i++;
        grid.performItemClick(null, i, 0);
        return start(shadowOf(main).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent i) {
        try {
            // Builds and sets up whatever activity the intent names. A missing class becomes an
            // AssertionError, so callers need no checked exception.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void lockSettingsRenameThenDeleteTheGatewayLock() {
        Activity home = tap("Door");
        home.findViewById(R.id.lock_main_tt).findViewById(R.id.top_title_right).performClick();
        Activity settings = start(shadowOf(home).getNextStartedActivity());
        settings.findViewById(R.id.rename_rl).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.input_edt)).setText("Back door");
        rename.findViewById(R.id.ensure_btn).performClick();
        // The rename is done once the settings screen's label shows the new name.
        await(() -> "Back door".equals(text(settings, R.id.id_tv)));
        settings.findViewById(R.id.delete_lock_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_btn).performClick();
        await(settings::isFinishing);
        // Deletion must reach the gateway and leave only the other node; the grid then follows.
        assertEquals(1, servers.gateway.nodes.size());
        await(() -> grid.getCount() == 1);
    }

    @Test
    public void fingerprintLockOpensOnTheNodeItWasTappedFor() {
        Activity detail = tap("Gate");
        assertEquals("Gate", text(detail, R.id.top_title_text));
        // This node's detail screen must keep the users button hidden.
        assertFalse(detail.findViewById(R.id.users_btn).getVisibility() == View.VISIBLE);
    }
}
