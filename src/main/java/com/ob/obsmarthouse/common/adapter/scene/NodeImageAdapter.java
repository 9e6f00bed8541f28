/*
 * Plain BaseAdapter that renders a list of ObNode objects as rows, each with an icon, the node id
 * above and the serial-number string below. getView reuses recycled row views through a tagged
 * ViewHolder, so the three child views are looked up once per inflated row and only refilled on
 * later calls.
 */
package com.ob.obsmarthouse.common.adapter.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

public class NodeImageAdapter extends BaseAdapter {

    private Context context;
    private List<ObNode> nodes;
    private DeviceResourceMapper iconConfig;

    public NodeImageAdapter(Context context, List<ObNode> nodes) {
        this.context = context;
        this.nodes = nodes;
        iconConfig = new DeviceResourceMapper();
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, which is why the lint check above is suppressed; the
            // layout's root parameters are not applied against the list.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.img_uptv_bltv_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img);
            holder.upText = (TextView) convertView.findViewById(R.id.up_tv);
            holder.blText = (TextView) convertView.findViewById(R.id.bl_tv);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder from the branch above, so no findViewById
            // calls happen on this path.
            holder = (ViewHolder) convertView.getTag();
        }
        ObNode node = nodes.get(position);
        holder.icon.setImageDrawable(context.getResources()
                .getDrawable(iconConfig.nodeIconRes(node)));
        holder.upText.setText(node.getNodeId());
        holder.blText.setText(node.getSerNumString());
        return convertView;
    }

    private class ViewHolder {
        TextView blText;
        TextView upText;
        ImageView icon;
    }
}
