/*
 * Feeds Position beans into CheckableListAdapter with the room as title, the location as subtitle
 * and a fixed room icon, keeping each checked flag on the bean.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.CheckableListAdapter;
import com.ob.obsmarthouse.common.bean.Position;

import java.util.List;

public class PositionAdapter extends CheckableListAdapter {
	private List<Position> positions;

	public PositionAdapter(Context context, List<Position> positions) {
		super(context);
		this.positions = positions;
	}

	@Override
	protected int getDataCount() {
		return positions.size();
	}

	@Override
	protected Object getDataItem(int position) {
		return positions.get(position);
	}

	@Override
	protected CharSequence getSubtitle(int position) {
		return positions.get(position).getLocation();
	}

	@Override
	protected void setChecked(int position, boolean checked) {
		positions.get(position).setChecked(checked);
	}

	@Override
	protected boolean isChecked(int position) {
		return positions.get(position).isChecked();
	}

	@Override
	protected CharSequence getTitle(int position) {
		return positions.get(position).getRoom();
	}

	@Override
	protected Drawable getIcon(int position) {
		return context.getResources().getDrawable(R.drawable.room_p);
	}


	@Override
	public Object getSelected() {
		// Filters in place: unchecked positions are removed from the backing list, which is then
		// returned, so afterwards the adapter itself holds only the checked ones. For [checked,
		// unchecked, unchecked], two removals at index 1 leave one entry.
		for (int i=0;i<positions.size();i++) {
			boolean checked = positions.get(i).isChecked();
			if (!checked) {
				positions.remove(i);
				i--;
			}
		}
		return positions;
	}
}
