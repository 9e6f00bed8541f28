/*
 * Adapts a two-level list of groups and children to an ExpandableListView by turning each
 * framework callback into a call on an abstract hook that a subclass fills in. Counts and items
 * come from countGroups, countChildren, getGroupItem and getChildItem. getGroupView and
 * getChildView inflate or reuse row views and fill them from the title, subtitle, color, icon,
 * arrow and alpha hooks. Row widgets are looked up once per inflated view and kept in a holder
 * stored as the view's tag, so a recycled view skips the lookups. All ids are 0 and not stable, so
 * the list cannot tell rows apart by id.
 */
package com.ob.obsmarthouse.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public abstract class ExpandableBaseAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows and resolve resource colors, so getGroupView and getChildView need it
     * to be non-null.
     */
    protected Context context;

    public ExpandableBaseAdapter(Context context) {
        this.context = context;
    }

    protected abstract int countGroups();

    protected abstract String getGroupTitle(int groupIndex);

    protected abstract Object getGroupItem(int groupIndex);

    @Override
    public int getGroupCount() {
        return countGroups();
    }

    protected abstract int countChildren(int groupIndex);

    protected abstract int getChildIconRes(int groupIndex, int childIndex);

    protected abstract String getChildTitle(int groupIndex, int childIndex);

    protected abstract CharSequence getChildSubtitle(int groupIndex, int childIndex);

    /**
     * The result goes straight to setTextColor, so it must be a resolved ARGB color, not a color
     * resource id.
     */
    protected abstract int getChildSubtitleColor(int groupIndex, int childIndex);

    protected abstract int getChildArrowRes(int groupIndex, int childIndex);

    protected abstract Object getChildItem(int groupIndex, int childIndex);

    /**
     * Applied to the whole child row through View.setAlpha, where 0 is fully transparent and 1
     * fully opaque.
     */
    protected abstract float getChildAlpha(int groupIndex, int childIndex);

    @Override
    public int getChildrenCount(int groupPosition) {
        return countChildren(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View pView, ViewGroup parent) {
        GroupHolder holder;
        View v = pView;
        // A null view means there is no row to recycle, so a new one is inflated and its title
        // cached in a holder; otherwise the holder set here earlier is read back from the tag.
        // Inflating with no parent drops the layout root's own layout params.
        if (v == null) {
            holder = new GroupHolder();
            v = LayoutInflater.from(context).inflate(R.layout.tv_item, null);
            holder.title = v.findViewById(R.id.tv);
            v.setTag(holder);
        } else {
            holder = (GroupHolder) v.getTag();
        }
        // Both text and color are set on every call, so a recycled view never shows an earlier
        // group's values.
        holder.title.setText(getGroupTitle(groupPosition));
        holder.title.setTextColor(context.getResources().getColor(R.color.white));
        return v;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View pView,
                             ViewGroup parent) {

        ChildHolder holder;
        View v = pView;
        if (v == null) {
            holder = new ChildHolder();
            v = LayoutInflater.from(context).inflate(R.layout.draw_tt_list_item, null);

            holder.icon = v.findViewById(R.id.draw_icon);
            holder.title = v.findViewById(R.id.draw_up_text);
            holder.subtitle = v.findViewById(R.id.draw_below_text);
            holder.arrow = v.findViewById(R.id.draw_next_img);

            v.setTag(holder);
        } else {
            holder = (ChildHolder) v.getTag();
        }
        // Every widget is rewritten from the hooks on each bind, because the view may have shown
        // another child before.
        holder.icon.setImageResource(getChildIconRes(groupPosition, childPosition));
        holder.title.setText(getChildTitle(groupPosition, childPosition));
        holder.title.setTextColor(context.getResources().getColor(R.color.white));
        holder.subtitle.setText(getChildSubtitle(groupPosition, childPosition));
        holder.subtitle.setTextColor(getChildSubtitleColor(groupPosition, childPosition));
        holder.arrow.setImageResource(getChildArrowRes(groupPosition, childPosition));
        v.setAlpha(getChildAlpha(groupPosition, childPosition));
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupHolder {
        TextView title;
    }

    private class ChildHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        ImageView arrow;
    }
}
