/*
 * Covers PermissionAddAct's role picker and the user it creates. The first test sets cloud mode
 * with the admin weight and checks that the BottomMenuFragment offers a single row, guest. The
 * second signs in against the StandIns servers, fills in user and password, picks row 1 of the
 * menu and saves. It then logs in as the new user and checks the stored weight and that the Mine
 * tab hides the password row.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The role of a new user comes from the bottom menu; an admin ("02") may only add guests. */
@RunWith(RobolectricTestRunner.class)
public class PermissionAddActTest {
    @Test
    public void adminPicksGuestFromTheBottomMenu() {
        DeviceInfoStore.putBoolean("is_local", false, RuntimeEnvironment.getApplication());
        DeviceInfoStore.putString("cloud_user_weight", "02", RuntimeEnvironment.getApplication());
        Activity act = Robolectric.buildActivity(PermissionAddAct.class).setup().get();
        TextView role = (TextView) act.findViewById(R.id.permission_display);
        role.performClick();
        // Runs the queued main-thread work, so the menu fragment is added before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ((DialogFragment) act.getFragmentManager().findFragmentByTag("BottomMenuFragment")).getDialog();
        ListView rows = (ListView) menu.findViewById(R.id.menu_list);
        // With weight "02" only the guest row is offered.
        assertEquals(1, rows.getAdapter().getCount());
        // getView builds a fresh row bound to position 0. Clicking its menu_item runs the same
        // handler as tapping that row.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.menu_item).performClick();
        assertEquals(act.getString(R.string.guest), role.getText().toString());
    }

    @Test
    public void addedGuestLogsInWithTheGuestsScreens() throws Exception {
        StandIns servers = new StandIns();
        try {
            // The signed-in owner's menu has at least two rows, and row 1 is guest.
            Screens.signIn(servers, RuntimeEnvironment.getApplication(), "owner", "pass1234");
            Activity add = Robolectric.buildActivity(PermissionAddAct.class).setup().get();
            ((EditText) add.findViewById(R.id.user_edt)).setText("guest1");
            ((EditText) add.findViewById(R.id.pwd_edt)).setText("guestpass1");
            add.findViewById(R.id.permission_display).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView rows = (ListView) ((DialogFragment) add.getFragmentManager().findFragmentByTag("BottomMenuFragment")).getDialog().findViewById(R.id.menu_list);
            rows.getAdapter().getView(1, null, rows).findViewById(R.id.menu_item).performClick(); // guest
            add.findViewById(R.id.save_btn).performClick();
            // Waits for the screen to finish, the sign that saving completed.
            assertTrue(Screens.await(add::isFinishing));

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.login_user_et)).setText("guest1");
            ((EditText) login.findViewById(R.id.login_pwd_et)).setText("guestpass1");
            login.findViewById(R.id.login_btn).performClick();
            Intent[] next = new Intent[1];
            // next is a one-element array so the lambda can store the Intent it finds. Polling
            // stops at the first started activity.
            assertTrue(Screens.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
            // Logging in as a guest stores weight "03".
            assertEquals("03", DeviceInfoStore.getString("cloud_user_weight", login));
            // Starts MainAct from the captured Intent, as the login would have.
            MainAct main = Robolectric.buildActivity(MainAct.class, next[0]).setup().get();
            // Waits until the tab holding psw_tv has been inflated.
            assertTrue(Screens.await(() -> main.findViewById(R.id.psw_tv) != null));
            assertEquals(View.GONE, main.findViewById(R.id.psw_tv).getVisibility()); // the guest's Mine tab
        } finally {
            servers.stop();
        }
    }
}
