/*
 * Builds HelpAct and checks, through the WebView shadow, that the last URL loaded is the bundled
 * help.html asset.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ob.obsmarthouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help screen shows the app's help page. */
@RunWith(RobolectricTestRunner.class)
public class HelpActTest {
    @Test
    public void loadsTheHelpPage() {
        Activity act = Robolectric.buildActivity(HelpAct.class).setup().get();
        WebView web = (WebView) act.findViewById(R.id.webview);
        // The shadow only records the URL given to the WebView; no page is rendered.
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
    }
}
