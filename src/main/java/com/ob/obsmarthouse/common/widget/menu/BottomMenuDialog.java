/*
 * Builds a plain Dialog in onCreateDialog around a ListView fed by MenuAdapter, and pins its
 * window to the bottom of the screen at full width. The items are read only there, so they must be
 * set before the dialog is created.
 */
package com.ob.obsmarthouse.common.widget.menu;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.ob.obsmarthouse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that rises from the bottom of the screen, one row per MenuItem. A row's
 * MenuItemClickListener closes the menu before it runs the item's action.
 */
public class BottomMenuDialog extends DialogFragment {
    /**
     * Empty by default, so a menu shown without items has no rows.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        View view = View.inflate(getActivity(), R.layout.bottom_menu_dialog, null);
        ListView list = (ListView) view.findViewById(R.id.menu_list);
        list.setAdapter(new MenuAdapter(getActivity(), menuItems));
        dialog.setContentView(view);
        // A tap outside the menu closes it.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width; the height follows the rows.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
