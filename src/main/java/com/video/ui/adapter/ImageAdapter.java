/*
 * Maps a caller's list of image URLs to grid cells and hands each cell's ImageView, with its URL,
 * to one shared ImageLoader. The loader fills the picture; the adapter only clears it first.
 */
package com.video.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ob.obsmarthouse.R;
import com.video.ui.util.ImageLoader;

import java.util.List;

/**
 * Grid of pictures, one per URL of the caller's list.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> urls;
    /**
     * One loader serves every cell of this adapter.
     */
    private ImageLoader imageLoader = new ImageLoader();

    public ImageAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_image_item, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.grid_image);
        // Clears a recycled cell first, so it does not show the previous URL's picture while the
        // new one loads.
        image.setImageDrawable(null);
        imageLoader.display(image, urls.get(position));
        return convertView;
    }
}
