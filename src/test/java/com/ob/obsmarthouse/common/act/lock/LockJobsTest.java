package com.ob.obsmarthouse.common.act.lock;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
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
import com.ob.obsmarthouse.tools.CloudUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cloud lock (jobs.md I, p21): home, settings, admin password, push recipients; against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {
    private CloudUser owner;
    private DeviceConfig lock;

    @Before
    public void logIn() throws Exception {
        owner = new CloudUser("01");
        lock = new Gson().fromJson("{\"serialId\":\"L1\",\"name\":\"Door\",\"device_type\":\"21\",\"device_child_type\":\"01\"}", DeviceConfig.class);
        owner.account.list("config").add(new Gson().toJsonTree(lock).getAsJsonObject());
        HomeCache.getDeviceConfigs().add(lock);
        HomeCache.setDeviceConfig(lock);
    }

    @After
    public void stop() {
        owner.stop();
    }

    /** The stand-in's record of lock L1, as the lock reported it. */
    private JsonObject record(String json) {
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
        record("{\"type\":8,\"betty\":80,\"records\":[{\"dateLine\":\"2026-12-16\",\"list\":[]}]}");
        Intent open = new Intent();
        assertTrue(new ActivityRouter().setTargetClass(open, RuntimeEnvironment.getApplication(), 21, 1, false));
        Activity home = start(open);
        String opened = home.getString(R.string.lock_open);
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
        Activity settings = start(new Intent(RuntimeEnvironment.getApplication(), LockSettingAct.class).putExtra("isAuth", true));
        settings.findViewById(R.id.remote_open_lock_rl).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.verfication_pwd_edt)).setText("2468");
        verify.findViewById(R.id.verfication_lock_pwd_sure).performClick();
        await(() -> HomeCache.getExtraInfo() != null && !HomeCache.getExtraInfo().isEmpty());
        assertEquals(ShowTemporaryLockUserAct.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminPasswordChanges() throws Exception {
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
        push.findViewById(R.id.edit_phone_tv).performClick();
        await(push::isFinishing);
        Activity again = start(SettingLockPushAct.class);
        await(() -> "13800000000".equals(text(again, R.id.lock_push_phone_et)));
        assertTrue(((CompoundButton) again.findViewById(R.id.low_battery_switch)).isChecked());
    }
}
