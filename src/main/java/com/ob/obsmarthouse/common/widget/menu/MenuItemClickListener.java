/*
 * Click handler for menu rows. It first dismisses the owning dialog if it is visible, then passes
 * the clicked view and the item given at construction to the subclass's onItemClick.
 */
package com.ob.obsmarthouse.common.widget.menu;

import android.util.Log;
import android.view.View;

public abstract class MenuItemClickListener implements View.OnClickListener {
	private final String tag = "MenuItemOnClickListener";
	
	private BottomMenuDialog dialog;
	private MenuItem menuItem;
	
	public MenuItemClickListener(BottomMenuDialog dialog, MenuItem item) {
		this.dialog = dialog;
		this.menuItem = item;
	}

	public abstract void onItemClick(View view, MenuItem item);

	@Override
	public void onClick(View v) {
		Log.i(tag, "onClick: ");
		if(dialog != null && dialog.isVisible()) {
			dialog.dismiss();
		}
		
		// Runs even when the dialog is null or hidden, so the item action never depends on the
		// dialog.
		onItemClick(v, menuItem);
	}

}
