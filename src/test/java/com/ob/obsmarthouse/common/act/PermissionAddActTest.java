package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;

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
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ((DialogFragment) act.getFragmentManager().findFragmentByTag("BottomMenuFragment")).getDialog();
        ListView rows = (ListView) menu.findViewById(R.id.menu_list);
        assertEquals(1, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.menu_item).performClick();
        assertEquals(act.getString(R.string.guest), role.getText().toString());
    }
}
