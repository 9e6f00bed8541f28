/*
 * Builds AboutUsAct with Robolectric under different values of the static SmartApp.packInfo. The
 * tests check the app name shown, the version text, the privacy dialog opened from declare_tv, and
 * which links stay visible.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The about screen follows the branding SmartApp reads as pack_info. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActTest {
    /**
     * packInfo is static and outlives a test, so it is put back to 0 after each one; otherwise the
     * value 2 set below would leak into the default-brand tests.
     */
    @After
    public void restore() {
        SmartApp.packInfo = 0;
    }

    @Test
    public void defaultBrandShowsAppNameAndPolicyLink() {
        AboutUsAct act = Robolectric.buildActivity(AboutUsAct.class).setup().get();
        assertEquals(act.getString(R.string.app_name), ((TextView) act.findViewById(R.id.application_name)).getText());
        assertEquals(View.VISIBLE, act.findViewById(R.id.declare_tv).getVisibility());
    }

    @Test
    public void showsTheVersionAndThePrivacyText() {
        AboutUsAct act = Robolectric.buildActivity(AboutUsAct.class).setup().get();
        // The version view must read exactly "1.0".
        assertEquals("1.0", ((TextView) act.findViewById(R.id.version)).getText().toString());
        act.findViewById(R.id.declare_tv).performClick();
        // The click opens a dialog, and ShadowDialog returns the newest one; its msg_tv must begin
        // with the privacy text.
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv);
        assertTrue(text.getText().toString().startsWith("Privacy policy"));
    }

    @Test
    public void secondBrandSwapsNameAndHidesPolicyAndFooter() {
        // The value is set before the activity is built, so it is already in place when the screen
        // sets itself up.
        SmartApp.packInfo = 2;
        AboutUsAct act = Robolectric.buildActivity(AboutUsAct.class).setup().get();
        assertEquals(act.getString(R.string.app_name_gtq), ((TextView) act.findViewById(R.id.application_name)).getText());
        // INVISIBLE rather than GONE is expected, so the hidden links keep their space in the
        // layout.
        assertEquals(View.INVISIBLE, act.findViewById(R.id.declare_tv).getVisibility());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.feed_back_tv).getVisibility());
    }
}
