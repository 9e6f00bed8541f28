/*
 * Signs in, then drives ChooseIrTypeAct with one hub index. The test waits for the type grid to
 * fill, taps the air-conditioner cell, waits for the brand dialog and picks its first entry. It
 * then checks the Intent started for IrAirconAddProgTypeChooseAct. The steps sit in choose so the
 * caller can wrap them in try/finally and always stop the servers.
 */
package com.ob.obsmarthouse.common.act.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding a transponder program: an air conditioner of a chosen brand goes on to the match-mode choice. */
@RunWith(RobolectricTestRunner.class)
public class ChooseIrTypeActTest {
    @Test
    public void airconAndBrandLeadToTheMatchModeChoice() throws Exception {
        StandIns servers = new StandIns();
        try {
            Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
            choose();
        } finally {
            servers.stop();
        }
    }

    private void choose() throws Exception {
        ChooseIrTypeAct act = Robolectric.buildActivity(ChooseIrTypeAct.class,
                new Intent().putExtra("index_hub", new int[]{1})).setup().get();
        // the types and brands of the stand-in's IR library
        GridView grid = (GridView) act.findViewById(R.id.choose_ir_type_grid_view);
        // The grid fills asynchronously from the IR library, which offers seven types here.
        assertTrue(Screens.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7));
        // Grid position and type code differ: position 5 yields the ir_type "7" checked below.
        grid.performItemClick(null, 5, 0); // type 7, the air conditioner
        assertTrue(Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog brands = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the first brand, whose code "11" the Intent must carry.
        shadowOf(brands).clickOnItem(0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(IrAirconAddProgTypeChooseAct.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("ir_type"));
        assertEquals("11", next.getStringExtra("ir_brand"));
    }
}
