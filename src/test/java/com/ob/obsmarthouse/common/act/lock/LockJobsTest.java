/*
 * Exercises the cloud lock's screens as one signed-in cloud user. Each result is checked both on
 * screen and in that account's lists, such as "config", "locks", "send_remote_pwd" and "users".
 * Setup puts one lock, serial L1, into the account's configs and into HomeCache as the current
 * device, which the screens read to know which lock they act on. Tests that need lock data seed it
 * first through record and then start the screen. Start either builds an activity from a recorded
 * intent, so chains of screens can be followed, or opens a class directly. Teardown stops the
 * user's servers.
 */
package com.ob.obsmarthouse.common.act.lock;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import com.ob.obsmarthouse.common.act.FingerManagerAct;
import com.ob.obsmarthouse.common.act.lock.act.AddTemporaryLockUserAct;
import com.ob.obsmarthouse.common.act.lock.act.FindLockPwdAct;
import com.ob.obsmarthouse.common.act.lock.act.ModifyTemporaryLockUserAct;
import com.ob.obsmarthouse.common.act.lock.act.ShowLockUserAct;
import com.ob.obsmarthouse.common.act.lock.bean.LockTempUser;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.config.HostSettings;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.http.ServerListener;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.act.CreatLockAdminAct;
import com.ob.obsmarthouse.common.act.lock.act.LockSettingAct;
import com.ob.obsmarthouse.common.act.lock.act.ModifyLockPwdAct;
import com.ob.obsmarthouse.common.act.lock.act.SettingLockPushAct;
import com.ob.obsmarthouse.common.act.lock.act.ShowTemporaryLockUserAct;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.util.ActivityRouter;
import com.ob.obsmarthouse.common.util.DateUtils;
import com.ob.obsmarthouse.tools.CloudUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cloud lock: home, settings, admin password, push recipients; against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {
    private CloudUser owner;
    private DeviceConfig lock;

    @Before
    public void logIn() throws Exception {
        // CloudUser "01" signs in; its account holds the lists that the assertions read.
        owner = new CloudUser("01");
        lock = new Gson().fromJson("{\"serialId\":\"L1\",\"name\":\"Door\",\"device_type\":\"21\",\"device_child_type\":\"01\"}", DeviceConfig.class);
        owner.account.list("config").add(new Gson().toJsonTree(lock).getAsJsonObject());
        // The lock is both added to the list and set as current, so lookups either way find the
        // same object. A later test alters that object in place.
        HomeCache.getDeviceConfigs().add(lock);
        HomeCache.setDeviceConfig(lock);
    }

    @After
    public void stop() {
        owner.stop();
    }

    /** The stand-in's record of lock L1, as the lock reported it. */
    private JsonObject record(String json) {
        // The JSON gives the lock's contents, and serialId is forced to L1 so the record belongs
        // to the lock from setup. The same object is kept in the list and returned, so the
        // screens' updates can be read through list("locks").get(0).
        JsonObject l = JsonParser.parseString(json).getAsJsonObject();
        l.addProperty("serialId", "L1");
        owner.account.list("locks").add(l);
        return l;
    }

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent i) throws Exception {
        // A class that cannot be found propagates as ClassNotFoundException, which is why this
        // helper declares throws Exception.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    private static Activity start(Class<? extends Activity> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void lockHomeShowsTheReportedStateAndOpenRecords() throws Exception {
        // One records group under one date, so the history list must show exactly one group.
        record("{\"type\":8,\"betty\":80,\"records\":[{\"dateLine\":\"2026-12-16\",\"list\":[]}]}");
        Intent open = new Intent();
        // Device type 21, child type 1 must route to a lock home screen; the intent is then
        // started as it is.
        assertTrue(new ActivityRouter().setTargetClass(open, RuntimeEnvironment.getApplication(), 21, 1, false));
        Activity home = start(open);
        String opened = home.getString(R.string.lock_open);
        // For this record, the state label must come to read the lock_open string.
        await(() -> opened.equals(text(home, R.id.lock_state_tv)));
        ExpandableListView history = home.findViewById(R.id.lock_history_explv);
        await(() -> history.getExpandableListAdapter() != null && history.getExpandableListAdapter().getGroupCount() == 1);
    }

    @Test
    public void settingsRenameTheLockInTheCloud() throws Exception {
        Activity settings = start(LockSettingAct.class);
        settings.findViewById(R.id.rename_rl).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.input_edt)).setText("Back door");
        rename.findViewById(R.id.ensure_btn).performClick();
        // The new name must land both in the cloud config entry and on the settings label.
        await(() -> "Back door".equals(owner.account.list("config").get(0).get("name").getAsString()));
        await(() -> "Back door".equals(text(settings, R.id.id_tv)));
    }

    @Test
    public void adminPasswordCreatedThenVerifiedOpensTemporaryUsers() throws Exception {
        Activity create = start(CreatLockAdminAct.class);
        type(create, R.id.password_edit, "2468");
        type(create, R.id.confirm_pwd_edit, "2468");
        create.findViewById(R.id.submit_btn).performClick();
        await(create::isFinishing);
        // The screen is opened with isAuth set to true; its remote-open row then asks for the
        // admin password in a dialog.
        Activity settings = start(new Intent(RuntimeEnvironment.getApplication(), LockSettingAct.class).putExtra("isAuth", true));
        settings.findViewById(R.id.remote_open_lock_rl).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.verfication_pwd_edt)).setText("2468");
        verify.findViewById(R.id.verfication_lock_pwd_sure).performClick();
        // A verified password leaves non-empty extra info in HomeCache, and after that the
        // temporary-user list is the next screen started.
        await(() -> HomeCache.getExtraInfo() != null && !HomeCache.getExtraInfo().isEmpty());
        assertEquals(ShowTemporaryLockUserAct.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminPasswordChanges() throws Exception {
        // Seeds the old password 1111. The form must match it before 2222 replaces it in the
        // record.
        record("{\"pwd\":\"1111\"}");
        Activity modify = start(ModifyLockPwdAct.class);
        type(modify, R.id.modify_lock_pwd_old_edt, "1111");
        type(modify, R.id.modify_lock_new_pwd_edt, "2222");
        type(modify, R.id.modify_lock_pwd_ensure_edt, "2222");
        modify.findViewById(R.id.ensure_btn).performClick();
        await(modify::isFinishing);
        assertEquals("2222", owner.account.list("locks").get(0).get("pwd").getAsString());
    }

    @Test
    public void pushRecipientIsKeptAndShownAgain() throws Exception {
        Activity push = start(SettingLockPushAct.class);
        type(push, R.id.lock_push_phone_et, "13800000000");
        ((CompoundButton) push.findViewById(R.id.low_battery_switch)).setChecked(true);
        // Submitting the phone number and switch state finishes the screen. A fresh instance must
        // then read both back from the cloud.
        push.findViewById(R.id.edit_phone_tv).performClick();
        await(push::isFinishing);
        Activity again = start(SettingLockPushAct.class);
        await(() -> "13800000000".equals(text(again, R.id.lock_push_phone_et)));
        assertTrue(((CompoundButton) again.findViewById(R.id.low_battery_switch)).isChecked());
    }

    @Test
    public void forgottenPasswordIsResetWhenTheLockConfirms() throws Exception {
        // MainAct's push channel
        new ServerListener("127.0.0.1", HostSettings.pushPort, ApiParams.accessToken, SmartApp.getDeviceUuid(), "Android:1");
        // Without a registered listener the confirmation has nowhere to go, so the test waits for
        // one.
        await(() -> !owner.account.listeners.isEmpty());
        Activity find = start(FindLockPwdAct.class);
        type(find, R.id.find_lock_pwd_edt, "1357");
        type(find, R.id.find_lock_pwd_ensure_edt, "1357");
        find.findViewById(R.id.ensure_btn).performClick();
        await(find::isFinishing);
        // The screen started after submission waits for the confirmation and then shows a dialog;
        // its sure button closes the screen.
        Activity tips = start(shadowOf(find).getNextStartedActivity());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        assertTrue(tips.isFinishing());
        // The new password is in the lock's record once the reset is confirmed.
        assertEquals("1357", owner.account.list("locks").get(0).get("pwd").getAsString());
    }

    @Test
    public void lockUsersAreListedShownAndRenamed() throws Exception {
        // A single user with identity 1, whom the detail screen must show as admin.
        record("{\"users\":[{\"pin\":\"3\",\"nickName\":\"Ann\",\"identity\":1}]}");
        Activity users = start(ShowLockUserAct.class);
        ListView list = users.findViewById(R.id.lock_user_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Activity detail = start(shadowOf(users).getNextStartedActivity());
        assertEquals(users.getString(R.string.admin), text(detail, R.id.user_level_tv));
        // The edit button sits in the list row, so the row view is built from the adapter in order
        // to click it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ltri_img).performClick();
        Activity edit = start(shadowOf(users).getNextStartedActivity());
        type(edit, R.id.user_name_edt, "Anna");
        edit.findViewById(R.id.edit_lock_user_sure_btn).performClick();
        // The rename is written into that user in the lock record.
        await(() -> owner.account.list("locks").get(0).toString().contains("\"nickName\":\"Anna\""));
    }

    @Test
    public void temporaryUserWithNoUseLimitIsAddedWithAValidityWindow() throws Exception {
        record("{\"pwd\":\"2468\",\"authToken\":\"t1\"}");
        // Extra info is set to the record's authToken t1, as verification would leave it.
        HomeCache.setExtraInfo("t1");
        Activity add = start(AddTemporaryLockUserAct.class);
        type(add, R.id.user_name, "Guest");
        add.findViewById(R.id.effective_num_rl).performClick();
        // Item 1 is the no-limit choice, which is stored as isMax "1".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // no limit
        // Accepts the time pickers' shown values for both ends of the validity window.
        for (int row : new int[]{R.id.start_time_rl, R.id.end_time_rl}) {
            add.findViewById(row).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        }
        type(add, R.id.phone_et, "13900000000");
        add.findViewById(R.id.add_lock_user_sure_btn).performClick();
        // Adding has succeeded once the screen starts its next one, which shows the new password.
        await(() -> shadowOf(add).peekNextStartedActivity() != null);
        Activity shown = start(shadowOf(add).getNextStartedActivity());
        JsonObject kept = owner.account.list("locks").get(0).getAsJsonArray("remote").get(0).getAsJsonObject();
        assertEquals("1", kept.get("isMax").getAsString());
        // The dates are compared after parsing, so the check holds however each side formats them.
        assertEquals(DateUtils.parseDate(text(add, R.id.start_time_tv)), DateUtils.parseDate(kept.get("start").getAsString()));
        // The password shown must be the one kept in the record.
        assertEquals(kept.get("pwd").getAsString(), text(shown, R.id.temporary_pwd_tv));
    }

    @Test
    public void temporaryUserGetsItsPasswordAgainAndIsDeleted() throws Exception {
        // One temporary user with mobile 139; both the resend and the delete act on this entry.
        record("{\"authToken\":\"t1\",\"remote\":[{\"id\":5,\"pin\":\"5\",\"nickName\":\"Guest\",\"mobile\":\"139\"}]}");
        HomeCache.setExtraInfo("t1");
        Activity temps = start(ShowTemporaryLockUserAct.class);
        ListView list = temps.findViewById(R.id.remote_lock_user_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Dialog user = ShadowDialog.getLatestDialog();
        user.findViewById(R.id.send_msg_tv).performClick();
        // Resending the password must post exactly one request carrying the user's mobile.
        await(() -> owner.account.list("send_remote_pwd").size() == 1);
        assertEquals("139", owner.account.list("send_remote_pwd").get(0).get("mobile").getAsString());
        user.findViewById(R.id.delete_temp_user_btn).performClick();
        // Deletion must empty both the list on screen and the record's remote array.
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, owner.account.list("locks").get(0).getAsJsonArray("remote").size());
    }

    @Test
    public void temporaryUserIsModified() throws Exception {
        JsonObject guest = JsonParser.parseString("{\"id\":5,\"pin\":\"5\",\"nickName\":\"Guest\",\"times\":2,"
                + "\"start\":\"2026-12-16 10:00:00\",\"end\":\"2026-12-17 10:00:00\"}").getAsJsonObject();
        // Builds the record's remote array from the same guest object that is passed to the screen
        // below.
        record("{\"authToken\":\"t1\",\"remote\":[" + guest + "]}");
        HomeCache.setExtraInfo("t1");
        Activity modify = start(new Intent(RuntimeEnvironment.getApplication(), ModifyTemporaryLockUserAct.class)
                .putExtra("lock_temp_user", new Gson().fromJson(guest, LockTempUser.class)));
        type(modify, R.id.user_name, "Visitor");
        // Only the name is changed, so the validity window must survive unchanged.
        modify.findViewById(R.id.modify_temp_user_ensure_btn).performClick();
        await(modify::isFinishing);
        JsonObject kept = owner.account.list("locks").get(0).getAsJsonArray("remote").get(0).getAsJsonObject();
        assertEquals("Visitor", kept.get("nickName").getAsString());
        assertEquals("2026-12-16 10:00:00", kept.get("start").getAsString()); // the window read back as it was
        // The result intent hands back the user with its original end time.
        assertEquals("2026-12-17 10:00:00", ((LockTempUser) shadowOf(modify).getResultIntent().getSerializableExtra("lock_temp_user")).getEnd());
    }

    @Test
    public void gatewayLockShowsItsFingerprintLog() throws Exception {
        // useTime is given in seconds as a string; one record must give one log row.
        record("{\"records\":[{\"name\":\"Ann\",\"type\":\"00\",\"useTime\":\"1765872000\"}]}");
        // Changes the type on the same object HomeCache has held since setup, so any screen
        // reading the current device sees "14".
        lock.setDevice_type("14");
        Intent open = new Intent();
        // Device type 20, child type 1 must route to the detail screen with the log list.
        assertTrue(new ActivityRouter().setTargetClass(open, RuntimeEnvironment.getApplication(), 20, 1, false));
        Activity detail = start(open);
        ListView log = detail.findViewById(R.id.log_lv);
        await(() -> log.getAdapter().getCount() == 1);
    }

    @Test
    public void fingerprintIsBoundToAnAccountUser() throws Exception {
        record("{\"fingers\":[{\"pin\":\"7\"}]}");
        // Two account users are added, so the bind spinner must offer two entries.
        owner.account.list("users").add(JsonParser.parseString("{\"user_name\":\"bob\",\"weight\":\"02\"}").getAsJsonObject());
        owner.account.list("users").add(JsonParser.parseString("{\"user_name\":\"eve\",\"weight\":\"03\"}").getAsJsonObject());
        Activity fingers = start(new Intent(RuntimeEnvironment.getApplication(), FingerManagerAct.class)
                .putExtra("serialID", "L1").putExtra("device_type", "14"));
        ListView list = fingers.findViewById(R.id.list_act);
        // One fingerprint, with pin 7, gives one row.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Activity bind = start(shadowOf(fingers).getNextStartedActivity());
        Spinner users = bind.findViewById(R.id.spinner1);
        await(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
        // Binds with the spinner's first user, bob, left selected; the lock record must then hold
        // pin 7 with that name.
        bind.findViewById(R.id.bind_btn).performClick();
        await(bind::isFinishing);
        assertTrue(owner.account.list("locks").get(0).toString().contains("{\"pin\":\"7\",\"name\":\"bob\"}"));
    }
}
