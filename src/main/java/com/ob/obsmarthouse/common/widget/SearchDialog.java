/*
 * Provides a full-window search over a caller-supplied mixed list. Each change of the query text
 * re-filters the whole list by case-insensitive substring match on type-specific fields. The
 * result goes to ResultAdapter, which draws an icon, a title and a subtitle per type. Tapping a
 * row hands the object to onItemSelected. Only ObNode, ObGroup, DeviceConfig (with Groups handled
 * separately) and the two Brand classes can match; objects of any other type are never listed. An
 * empty query lists nothing.
 */
package com.ob.obsmarthouse.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ir.bean.Brand;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchDialog extends Dialog {

    /**
     * Kept by reference and read on every query, so changes the caller makes to this list show up
     * in later searches.
     */
    private List<Object> items;
    /**
     * One list reused for every query; after the first query the adapter holds this same object,
     * so clearing it here also empties the adapter's data.
     */
    private List<Object> filteredItems = new ArrayList<>();

    public SearchDialog(Context context, List<Object> items) {
        super(context, R.style.AppTheme);
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_dialog);
        SearchView searchView = (SearchView) findViewById(R.id.s_v);
        ListView resultList = (ListView) findViewById(R.id.search_show_lv);
        // The adapter starts with its own empty list, so the results stay blank until the first
        // text change.
        final ResultAdapter adapter = new ResultAdapter(getContext());
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current filtered list, not the original
                // items. Selecting does not dismiss; that is left to the subclass.
                Object object = adapter.getItem(position);
                onItemSelected(object);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // filter the items by the query
                List<Object> objects = filterItems(items, newText);
                adapter.setItems(objects);
                // Needed because the filtered list is changed in place and the ListView must
                // redraw with the new count.
                adapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is consumed without further action, since filtering already happens
                // on every keystroke.
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning true tells SearchView the close was handled, so its default
                // clear-and-collapse is skipped and the whole dialog closes instead.
                dismiss();
                return true;
            }
        });
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.white);
        }
        searchView.setQueryHint(getContext().getString(R.string.search_hint));
        // Expands the search field on open instead of showing only the search icon.
        searchView.setIconified(false);
    }

    private List<Object> filterItems(List<Object> objects, String newText) {
        filteredItems.clear();
        // An empty query skips the loop, so the cleared list is returned and no results are shown.
        if (newText.length() > 0) {
            for (int i = 0; i < objects.size(); i++) {
                Object object = objects.get(i);
                // Nodes match on id or serial string; for example, the query "ab" matches a node
                // id "LAB1".
                if (object instanceof ObNode) {
                    ObNode screen = (ObNode) object;
                    if (screen.getNodeId().toLowerCase().contains(newText.toLowerCase())
                            || screen.getSerNumString().toLowerCase().contains(newText.toLowerCase())) {
                        filteredItems.add(screen);
                    }
                } else if (object instanceof ObGroup) {
                    ObGroup group = (ObGroup) object;
                    if (group.getNodeId().toLowerCase().contains(newText.toLowerCase())) {
                        filteredItems.add(group);
                    }
                } else if (object instanceof DeviceConfig) {
                    // Groups is tested inside the DeviceConfig branch, so a Groups item is matched
                    // on its group name only and never on name or serial id.
                    if (object instanceof Groups) {
                        Groups groups = (Groups) object;
                        if (groups.getGroup_name().toLowerCase().contains(newText.toLowerCase())) {
                            filteredItems.add(groups);
                        }
                    } else {
                        DeviceConfig deviceConfig = (DeviceConfig) object;
                        if (deviceConfig.getName().toLowerCase().contains(newText.toLowerCase())
                                || deviceConfig.getSerialId().toLowerCase().contains(newText.toLowerCase())) {
                            filteredItems.add(deviceConfig);
                        }
                    }
                } else if (object instanceof Brand) {
                    Brand brand = (Brand) object;
                    if (brand.getName().toLowerCase().contains(newText.toLowerCase())) {
                        filteredItems.add(brand);
                    }
                } else if (object instanceof com.ob.obsmarthouse.common.act.wifiir.bean.Brand) {
                    com.ob.obsmarthouse.common.act.wifiir.bean.Brand brand = (com.ob.obsmarthouse.common.act.wifiir.bean.Brand) object;
                    if (brand.getName().toLowerCase().contains(newText.toLowerCase())) {
                        filteredItems.add(brand);
                    }
                }
            }
        }
        // Returns the shared field itself, not a copy.
        return filteredItems;
    }

    public abstract void onItemSelected(Object object);

    /**
     * Renders the filtered objects. Each row uses one layout with an icon, a title line and a
     * subtitle line.
     */
    private class ResultAdapter extends BaseAdapter {
        private Context context;
        private List<Object> items = new ArrayList<>();
        private DeviceResourceMapper iconHelper;

        public ResultAdapter(Context context) {
            this.context = context;
            this.iconHelper = new DeviceResourceMapper();
        }

        public void setItems(List<Object> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; clicks are resolved by position through getItem.
            return 0;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when none is recycled. Its child views are cached in a
            // ViewHolder stored as the tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.img_uptv_bltv_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.up_tv);
                viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.bl_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Object object = items.get(position);
            if (object instanceof ObNode) {
                ObNode screen = (ObNode) object;
                // Nodes and ObGroups get an icon resource id from the mapper; DeviceConfig and
                // Groups get a ready Drawable.
                int res = iconHelper.nodeIconRes(screen);
                viewHolder.icon.setImageDrawable(context.getResources().getDrawable(res));
                viewHolder.titleText.setText(screen.getNodeId());
                viewHolder.subtitleText.setText(screen.getSerNumString());
            } else if (object instanceof ObGroup) {
                ObGroup group = (ObGroup) object;
                int res = iconHelper.obGroupIconRes(group);
                viewHolder.icon.setImageDrawable(context.getResources().getDrawable(res));
                viewHolder.titleText.setText(group.getNodeId());
                String groupString = context.getString(R.string.group);
                viewHolder.subtitleText.setText(groupString);
            } else if (object instanceof DeviceConfig) {
                if (object instanceof Groups) {
                    Groups groups = (Groups) object;
                    viewHolder.icon.setImageDrawable(iconHelper.groupDrawable(context, groups));
                    viewHolder.titleText.setText(groups.getGroup_name());
                    String groupString = context.getString(R.string.group);
                    viewHolder.subtitleText.setText(groupString);
                } else {
                    DeviceConfig deviceConfig = (DeviceConfig) object;
                    viewHolder.icon.setImageDrawable(iconHelper.deviceDrawable(context, deviceConfig));
                    viewHolder.titleText.setText(deviceConfig.getName());
                    viewHolder.subtitleText.setText(deviceConfig.getSerialId());
                }
            } else if (object instanceof Brand) {
                Brand brand = (Brand) object;
                // The icon is cleared explicitly so that a recycled row does not keep a device
                // icon from its earlier use.
                viewHolder.icon.setImageDrawable(null);
                viewHolder.titleText.setText(brand.getName());
                viewHolder.subtitleText.setText(String.valueOf(brand.getBid()));
            } else if (object instanceof com.ob.obsmarthouse.common.act.wifiir.bean.Brand) {
                com.ob.obsmarthouse.common.act.wifiir.bean.Brand brand = (com.ob.obsmarthouse.common.act.wifiir.bean.Brand) object;
                viewHolder.icon.setImageDrawable(null);
                viewHolder.titleText.setText(brand.getName());
                viewHolder.subtitleText.setText(String.valueOf(brand.getBid()));
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView titleText;
            TextView subtitleText;
        }
    }
}
