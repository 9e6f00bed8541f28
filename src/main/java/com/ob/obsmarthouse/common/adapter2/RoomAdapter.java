/*
 * Lists Position entries as rooms, with each row's building and room text taken from the Position.
 * Each row's image is loaded by ImageLoader from the entry's download URL. Layout and view binding
 * stay in BaseAdapter2; this class only supplies the per-row text and image hooks that it
 * declares.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ob.obsmarthouse.common.adapter.BaseAdapter2;
import com.ob.obsmarthouse.common.bean.Position;
import com.ob.obsmarthouse.common.http.RequestCallback;
import com.ob.obsmarthouse.common.util.ImageLoader;

import java.util.List;

public class RoomAdapter extends BaseAdapter2 {

    private List<Position> positions;
    private ImageLoader imageLoader;
    private RequestCallback callback;

    public RoomAdapter(Context context, List<Position> positions, RequestCallback callback) {
        super(context);
        this.positions = positions;
        imageLoader = new ImageLoader(context);
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    protected String getBuilding(int position) {
        return positions.get(position).getBuilding();
    }

    @Override
    protected CharSequence getBuildText(final int position) {
        return getBuilding(position);
    }

    @Override
    protected void bindImage(ImageView imageView, int position) {
        // The RequestCallback given to the constructor is passed along with every row's image
        // load.
        imageLoader.loadImage(imageView, positions.get(position).getDownloadUrl(), callback);
    }

    @Override
    public CharSequence getRoomText(int position) {
        return positions.get(position).getRoom();
    }
}
