/*
 * Feeds a list of Obox beans into CheckableListAdapter with the obox name as title, its serial id
 * as subtitle and one fixed icon, keeping each checked flag on the bean.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.CheckableListAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;

import java.util.List;

public class OboxAdapter extends CheckableListAdapter {
	private List<Obox> oboxes;

	public OboxAdapter(Context context, List<Obox> oboxes) {
		super(context);
		this.oboxes = oboxes;
	}

	@Override
	protected int getDataCount() {
		return oboxes.size();
	}

	@Override
	protected Object getDataItem(int position) {
		return oboxes.get(position);
	}

	@Override
	protected CharSequence getSubtitle(int position) {
		return oboxes.get(position).getObox_serial_id();
	}

	@Override
	protected void setChecked(int position, boolean checked) {
		oboxes.get(position).setChecked(checked);
	}

	@Override
	protected boolean isChecked(int position) {
		return oboxes.get(position).isChecked();
	}

	@Override
	protected CharSequence getTitle(int position) {
		return oboxes.get(position).getObox_name();
	}

	@Override
	protected Drawable getIcon(int position) {
		return context.getResources().getDrawable(R.drawable.equip_obox);
	}


	@Override
	public Object getSelected() {
		// Strips unchecked oboxes from the adapter's own list in place and returns that list, so
		// the caller and the adapter share the filtered result; i-- makes the loop recheck the
		// slot the next item moved into after a removal.
		for (int i=0;i<oboxes.size();i++) {
			boolean checked = oboxes.get(i).isChecked();
			if (!checked) {
				oboxes.remove(i);
				i--;
			}
		}
		return oboxes;
	}
}
