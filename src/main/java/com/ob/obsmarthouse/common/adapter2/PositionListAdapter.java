/*
 * Fills the ItemClickHelper hooks for a list of Position entries. The title is the room name and
 * the subtitle is empty. Every row uses the same room icon, ring color and localized delete label,
 * and no row is selectable.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ItemClickHelper;
import com.ob.obsmarthouse.common.bean.Position;

import java.util.ArrayList;
import java.util.List;

public class PositionListAdapter extends ItemClickHelper {
    private List<Position> positions = new ArrayList<>();

    public PositionListAdapter(Context context, List<Position> positions) {
        super(context);
        // The field holds the caller's list itself, so later changes to that list show up in the
        // counts and titles this adapter returns.
        this.positions = positions;
    }

    @Override
    protected int getItemCount() {
        return positions.size();
    }

    @Override
    protected Object getItemAt(int index) {
        return positions.get(index);
    }

    @Override
    protected String getItemTitle(int index) {
        return positions.get(index).getRoom();
    }

    @Override
    protected CharSequence getItemSubtitle(int index) {
        return "";
    }

    @Override
    protected int getItemIcon(int index) {
        return R.drawable.room_p;
    }

    @Override
    protected boolean isItemSelectable(int index) {
        return false;
    }

    @Override
    protected String getDeleteLabel(int index) {
        return context.getString(R.string.delete);
    }

    @Override
    protected int getItemRingColor(int index) {
        // A color resource id, not a resolved color value.
        return R.color.ring_color;
    }
}
