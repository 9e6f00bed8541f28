/*
 * Builds ModifyLockPwdAct through Robolectric and checks the TopTitle in its layout. The title
 * text must equal the modify_lock_admin_pwd string. The right-hand part must be GONE. A click on
 * the left-hand part must put the activity into its finishing state.
 */
package com.ob.obsmarthouse.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.act.ModifyLockPwdAct;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A data-bound screen's title bar shows the screen's title, and its back icon reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class TopTitleTest {
    @Test
    public void titleShowsAndLeftClickFinishesTheScreen() {
        // setup() takes the activity through create, start and resume, so the layout and its
        // bindings already exist.
        ModifyLockPwdAct act = Robolectric.buildActivity(ModifyLockPwdAct.class).setup().get();
        TopTitle title = act.findViewById(R.id.modify_lock_pwd_tt);
        assertEquals(act.getString(R.string.modify_lock_admin_pwd),
                ((TextView) title.findViewById(R.id.top_title_text)).getText().toString());
        assertEquals(View.GONE, title.findViewById(R.id.top_title_right).getVisibility());
        assertFalse(act.isFinishing());
        // The click on the left-hand view is what finishes the activity.
        title.findViewById(R.id.top_title_left).performClick();
        assertTrue(act.isFinishing());
    }
}
