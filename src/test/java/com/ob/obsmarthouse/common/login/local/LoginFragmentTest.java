/*
 * Checks cloud login through LoginActivity's form against the cloud server in StandIns, where
 * setUp registers alice. logIn fills the form, taps the button and waits until a next screen
 * starts or a toast shows, so each test can tell success from refusal. Tests then inspect
 * ApiParams and DeviceInfoStore for the kept session. They start new LoginActivity instances to
 * see whether a stored session skips the form, and change the password through
 * PassworManageActivity to see the old session refused.
 */
package com.ob.obsmarthouse.common.login.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.LoginActivity;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.act.PassworManageActivity;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cloud login on LoginActivity's first page, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private StandIns servers;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        // Registers alice with the password passed through BitUtils.encode; the form itself is
        // given the plain string secret.
        servers.cloud.addUser("alice", BitUtils.encode("secret"));
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idles the main looper so work the activity queued at start-up has run before a test
        // touches the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** Logs in through the form; returns the screen started next, or null once the cloud's refusal shows. */
    private Intent logIn(String user, String pwd) throws Exception {
        ((EditText) activity.findViewById(R.id.login_user_et)).setText(user);
        ((EditText) activity.findViewById(R.id.login_pwd_et)).setText(pwd);
        activity.findViewById(R.id.login_btn).performClick();
        Intent[] next = new Intent[1];
        // Stops at whichever comes first: a started screen, or any toast, which is how a refusal
        // shows. The await's result is ignored, so a timeout also returns null.
        Screens.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null);
        return next[0];
    }

    @Test
    public void rightPasswordKeepsTheTokenAndOpensMain() throws Exception {
        Intent next = logIn("alice", "secret");
        assertNotNull(next);
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        // The token is set in ApiParams and also saved under token, and is_local is stored as
        // false for a cloud session.
        assertNotNull(ApiParams.accessToken);
        assertEquals(ApiParams.accessToken, DeviceInfoStore.getString("token", activity));
        assertEquals("alice", DeviceInfoStore.getString("cloud_user", activity));
        assertFalse(DeviceInfoStore.getBoolean("is_local", activity));
    }

    @Test
    public void storedSessionRenewsUntilLogout() throws Exception {
        logIn("alice", "secret");
        // A fresh LoginActivity, with the token saved by the earlier login, forwards to MainAct
        // without the form being used.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(Screens.await(() -> (next[0] = shadowOf(again).getNextStartedActivity()) != null));
        assertEquals(MainAct.class.getName(), next[0].getComponent().getClassName());
        // a logout clears the token: the form stays
        DeviceInfoStore.putString("token", null, again);
        LoginActivity afterLogout = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Gives any background renewal time to finish and post, then drains the main looper, so
        // the null check covers a late start as well as an immediate one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(afterLogout).getNextStartedActivity());
    }

    @Test
    public void afterAPasswordChangeTheNextStartAsksForTheNewPassword() throws Exception {
        logIn("alice", "secret");
        PassworManageActivity change = Robolectric.buildActivity(PassworManageActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.old_edt)).setText("secret");
        ((EditText) change.findViewById(R.id.new_edt)).setText("newpass1");
        ((EditText) change.findViewById(R.id.confirm_edt)).setText("newpass1");
        change.findViewById(R.id.sure_btn).performClick();
        // Polls until the second dialog has shown, so the change has completed before the next
        // start is tried.
        assertTrue(Screens.await(() -> ShadowDialog.getShownDialogs().size() >= 2)); // the wait dialog, then "log in again"

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The new LoginActivity tries the stored session; the wait ends once refresh_token has
        // been cleared to an empty string.
        assertTrue(Screens.await(() -> DeviceInfoStore.getString("refresh_token", activity).isEmpty())); // the old session is refused
        // With no session left nothing is started, and logging in with the new password then
        // reaches MainAct.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(MainAct.class.getName(), logIn("alice", "newpass1").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginPage() throws Exception {
        // A null result means the toast came first and no screen was started.
        assertNull(logIn("alice", "wrong"));
        assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());
        // The page stays open after the refusal.
        assertFalse(activity.isFinishing());
    }
}
