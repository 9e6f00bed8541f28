/*
 * Drives the sharing, permission and alert-phone screens end to end against a CloudUser, whose
 * account lists are seeded with keep and read back afterwards. A test builds one screen, clicks,
 * and uses next to launch the intent that screen started. Results are returned by hand through
 * receiveResult with the stored started intent, because Robolectric does not deliver them itself.
 * Steps that go through the servers are waited for with await, and the CloudUser built in logIn is
 * stopped after each test.
 */
package com.ob.obsmarthouse.common.jobs;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.PermissionAddAct;
import com.ob.obsmarthouse.common.act.PermissionEditAct;
import com.ob.obsmarthouse.common.act.PermissionManagerAct;
import com.ob.obsmarthouse.common.act.PhoneListAct;
import com.ob.obsmarthouse.common.act.sharedevice.ShowCanShareDeviceAct;
import com.ob.obsmarthouse.common.act.sharedevice.ShowUserOfDeviceAct;
import com.ob.obsmarthouse.common.bean.UserManager;
import com.ob.obsmarthouse.common.bean.cloudbean.ShareDevice;
import com.ob.obsmarthouse.common.util.PrefsStringList;
import com.ob.obsmarthouse.tools.CloudUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Sharing, permissions and alert phones, from MineFrag's entries, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {
    /**
     * Created anew in logIn for every test and stopped in stop, so seeded lists never carry over
     * between tests.
     */
    private CloudUser owner;
    /**
     * Intent of the screen most recently launched by next. It is handed back to receiveResult so
     * the parent matches the result to that request.
     */
    private Intent started;

    @Before
    public void logIn() throws Exception {
        owner = new CloudUser("01");
    }

    @After
    public void stop() {
        owner.stop();
    }

    /** Starts the screen the given one asked for, as the system would. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        started = shadowOf(from).getNextStartedActivity();
        // Fails at once if the click opened a different screen than the one expected.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Clicks the right-hand button inside the given title bar. Screens use different title-bar ids
     * (top_title, add_device_top_title), so the caller names which one.
     */
    private static void clickRight(Activity act, int titleId) {
        act.findViewById(titleId).findViewById(R.id.top_title_right).performClick();
    }

    @Test
    public void addedAdminShowsInTheUserList() {
        PermissionManagerAct manager = Robolectric.buildActivity(PermissionManagerAct.class).setup().get();
        clickRight(manager, R.id.top_title);
        PermissionAddAct add = next(manager, PermissionAddAct.class);
        ((EditText) add.findViewById(R.id.user_edt)).setText("anna");
        ((EditText) add.findViewById(R.id.pwd_edt)).setText("abcd1234");
        add.findViewById(R.id.permission_display).performClick();
        // The role picker dialog may show up later, so wait for it before reading its menu list.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_list);
        // The row view is built from the adapter and clicked. Choosing row 0 is what should yield
        // the weight "02" asserted at the end.
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.menu_item).performClick(); // admin
        add.findViewById(R.id.save_btn).performClick();
        // The save counts as done only once the add screen finishes itself.
        await(add::isFinishing);

        // Returns RESULT_OK to the manager for the add request, after which it is expected to
        // reload and list the new user.
        shadowOf(manager).receiveResult(started, Activity.RESULT_OK, null);
        ListView users = (ListView) manager.findViewById(R.id.permission_list);
        // The null check guards the polls that run before the first adapter is set. The count must
        // reach exactly one.
        await(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        UserManager user = (UserManager) users.getAdapter().getItem(0);
        assertEquals("anna", user.getUser_name());
        assertEquals("02", user.getWeight());
    }

    @Test
    public void grantedRoomShowsOnTheUserEditScreen() {
        // Seeds one room in the account's locations. The editor for anna still starts with no
        // granted rooms, as the first assertion checks.
        owner.keep("locations", "{location:'7',room:Kitchen}");
        Intent edit = new Intent().putExtra("user_name", "anna").putExtra("weight", "02").putExtra("root_name", "owner");
        PermissionEditAct editor = Robolectric.buildActivity(PermissionEditAct.class, edit).setup().get();
        ListView rooms = (ListView) editor.findViewById(R.id.room_list);
        await(() -> rooms.getAdapter() != null);
        assertEquals(0, rooms.getAdapter().getCount());

        editor.findViewById(R.id.add_room).performClick();
        Activity pick;
        // The picker is launched and confirmed while the cloud object's monitor is held. The room
        // list is awaited only after the lock is released.
        synchronized (owner.servers.cloud) { // the rooms are still on their way: confirming does nothing yet
            pick = next(editor, com.ob.obsmarthouse.common.act.PermissionAddRoomAct.class);
            clickRight(pick, R.id.add_device_top_title);
            assertEquals(false, pick.isFinishing());
        }
        ListView all = (ListView) pick.findViewById(R.id.device_list_add);
        await(() -> all.getAdapter() != null && all.getAdapter().getCount() == 1);
        ((CheckBox) all.getAdapter().getView(0, null, all).findViewById(R.id.device_select)).performClick();
        clickRight(pick, R.id.add_device_top_title);
        await(pick::isFinishing);

        // Passes result code 6 back as given. The editor is then expected to show one granted
        // room.
        shadowOf(editor).receiveResult(started, 6, null);
        await(() -> rooms.getAdapter().getCount() == 1);

        editor.findViewById(R.id.add_scene).performClick(); // the scenes' picker: the same early confirm
        // The scene picker gets only the early-confirm check; nothing is selected in it.
        synchronized (owner.servers.cloud) {
            pick = next(editor, com.ob.obsmarthouse.common.act.PermissionAddSceneAct.class);
            clickRight(pick, R.id.add_device_top_title);
            assertEquals(false, pick.isFinishing());
        }
    }

    @Test
    public void boundAlertPhoneIsListedAndUnbound() {
        PhoneListAct list = Robolectric.buildActivity(PhoneListAct.class).setup().get();
        clickRight(list, R.id.top_title);
        Activity add = next(list, com.ob.obsmarthouse.common.act.PhoneListAddAct.class);
        ((EditText) add.findViewById(R.id.phone_edit)).setText("13900000001");
        // Binding should finish the add screen and leave the account's msg_alter list with a first
        // entry whose type is "01".
        add.findViewById(R.id.bind_btn).performClick();
        await(add::isFinishing);
        assertEquals("01", owner.account.list("msg_alter").get(0).get("type").getAsString());

        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        ListView phones = (ListView) list.findViewById(R.id.permission_list);
        // The number is read from the adapter right after the result is delivered, with no wait.
        assertEquals("13900000001", phones.getAdapter().getItem(0));
        // Calling the long-click listener directly opens an AlertDialog, and its first item is
        // clicked. The number counts as unbound once the local phone_list preference is empty.
        phones.getOnItemLongClickListener().onItemLongClick(phones, null, 0, 0);
        Dialog choice = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) choice).getListView().performItemClick(null, 0, 0);
        await(() -> PrefsStringList.loadStringList(list, "phone_list").isEmpty());
    }

    @Test
    public void changedShareCodeShowsInTheSharedDeviceList() {
        // Seeds one shareable device with code 111111. The test never types a new code, so it
        // passes if confirming replaces the code with any other value.
        owner.keep("share", "{serialId:s1,deviceName:Lamp,deviceType:obox,shareCode:'111111'}");
        ShowCanShareDeviceAct shared = Robolectric.buildActivity(ShowCanShareDeviceAct.class).setup().get();
        ListView list = (ListView) shared.findViewById(R.id.share_device_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Activity modify = next(shared, com.ob.obsmarthouse.common.act.sharedevice.ModifyShareCodeAct.class);
        modify.findViewById(R.id.ensure_btn).performClick();
        await(modify::isFinishing);

        // Forwards whatever result code the modify screen set, the way the system would pass it
        // back.
        shadowOf(shared).receiveResult(started, shadowOf(modify).getResultCode(), null);
        // The list view and its first ShareDevice are looked up again on every poll, until the
        // code no longer reads 111111.
        await(() -> !"111111".equals(((ShareDevice) ((ListView) shared.findViewById(R.id.share_device_lv)).getAdapter().getItem(0)).getShareCode()));
    }

    @Test
    public void unboundUserOfDeviceLeavesItsList() {
        // Seeds bob as the only user of device s1.
        owner.keep("share_child", "{serial_Id:s1,id:7,userName:bob}");
        Activity users = Robolectric.buildActivity(ShowUserOfDeviceAct.class, new Intent().putExtra("serialId", "s1")).setup().get();
        ListView list = (ListView) users.findViewById(R.id.user_of_device_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Clicks the unbind icon on a row view made from the adapter. Both the on-screen list and
        // the account's share_child list must end up empty.
        list.getAdapter().getView(0, null, list).findViewById(R.id.unbind_img).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(Collections.emptyList(), owner.account.list("share_child"));
    }
}
