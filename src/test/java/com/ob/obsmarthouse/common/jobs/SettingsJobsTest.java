/*
 * Checks which entries MineFrag shows and which screen each one opens, depending on login values
 * written through DeviceInfoStore. Each test stores cloud_user_weight, and in some cases
 * cloud_user or is_local, before calling mineTab. mineTab destroys any earlier host and mounts the
 * fragment in a new FragmentActivity. Visibility and the activity each click starts are then read
 * back through Robolectric's shadows.
 */
package com.ob.obsmarthouse.common.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.AboutUsAct;
import com.ob.obsmarthouse.common.act.HelpAct;
import com.ob.obsmarthouse.common.act.MessageAct;
import com.ob.obsmarthouse.common.act.PassworManageActivity;
import com.ob.obsmarthouse.common.act.PermissionManagerAct;
import com.ob.obsmarthouse.common.act.PhoneListAct;
import com.ob.obsmarthouse.common.act.securitysceneact.SecuritySceneHubAct;
import com.ob.obsmarthouse.common.act.sharedevice.ShowCanShareDeviceAct;
import com.ob.obsmarthouse.common.linkscene.MineFrag;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Settings: the Mine tab's entries, as MainAct hosts it, by login and role. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Controllers of the hosts built by mineTab. mineTab clears the list before adding, so it
     * holds at most one host at a time.
     */
    private final List<ActivityController<FragmentActivity>> hosts = new ArrayList<>();

    /**
     * Pauses, stops and destroys the current host after each test. mineTab also calls it before
     * building a new host.
     */
    @After
    public void closeHosts() { // lets go of MainAct's one Mine tab
        for (ActivityController<FragmentActivity> host : hosts) host.pause().stop().destroy();
    }

    /**
     * Builds a fresh host on each call. The earlier host is destroyed first, so no older activity
     * still holds a Mine tab when the fragment from MineFrag.getInstance() is added again.
     */
    private FragmentActivity mineTab() {
        if (!hosts.isEmpty()) closeHosts();
        hosts.clear();
        hosts.add(Robolectric.buildActivity(FragmentActivity.class).setup());
        FragmentActivity main = hosts.get(0).get();
        // commitNow attaches the fragment synchronously, so its views can be looked up as soon as
        // this returns.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFrag.getInstance()).commitNow();
        return main;
    }

    @Test
    public void cloudAdminEntriesOpenTheirScreens() {
        // Stored before mineTab runs, so the fragment sees weight "02" and the name when it builds
        // its views.
        DeviceInfoStore.putString("cloud_user_weight", "02", RuntimeEnvironment.getApplication());
        DeviceInfoStore.putString("cloud_user", "alice", RuntimeEnvironment.getApplication()); // as the login left it
        FragmentActivity main = mineTab();
        assertEquals("alice", ((TextView) main.findViewById(R.id.nick_name)).getText().toString());
        // entries and screens are parallel arrays: entries[i] must open screens[i], so both need
        // the same length and order.
        int[] entries = {R.id.about_us_tv, R.id.permission_tv, R.id.phone_tv, R.id.psw_tv, R.id.message_tv, R.id.scurity_scene_tv, R.id.help_tv, R.id.share_device_tv};
        Class<?>[] screens = {AboutUsAct.class, PermissionManagerAct.class, PhoneListAct.class, PassworManageActivity.class,
                MessageAct.class, SecuritySceneHubAct.class, HelpAct.class, ShowCanShareDeviceAct.class};
        for (int i = 0; i < entries.length; i++) {
            View entry = main.findViewById(entries[i]);
            assertEquals(View.VISIBLE, entry.getVisibility());
            entry.performClick();
            // getNextStartedActivity takes the oldest unread start, so each click is checked
            // against exactly the intent it produced.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void gatewayLoginAndGuestsSeeOnlyTheirEntries() {
        Context app = RuntimeEnvironment.getApplication();
        // With weight "03" the test expects the permission, password and security-scene entries to
        // be gone.
        DeviceInfoStore.putString("cloud_user_weight", "03", app);
        FragmentActivity guest = mineTab();
        for (int id : new int[]{R.id.permission_tv, R.id.psw_tv, R.id.scurity_scene_tv}) {
            assertEquals(View.GONE, guest.findViewById(id).getVisibility());
        }
        // The second host reads the new weight "01" together with is_local true; here every entry
        // except about_us is expected to be hidden.
        DeviceInfoStore.putString("cloud_user_weight", "01", app);
        DeviceInfoStore.putBoolean("is_local", true, app);
        FragmentActivity local = mineTab();
        for (int id : new int[]{R.id.permission_tv, R.id.phone_tv, R.id.psw_tv, R.id.message_tv, R.id.scurity_scene_tv, R.id.help_tv, R.id.share_device_tv}) {
            assertEquals(View.GONE, local.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, local.findViewById(R.id.about_us_tv).getVisibility());
    }
}
