/*
 * Inflates tab_item into this vertical layout and keeps its icon and name views. setIcon sets the
 * drawable and the name's colour together, so the selected look changes only through setIcon;
 * setText changes only the label.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

/**
 * One tab of BottomTab: an icon above its name. The name takes the selected colour while the tab
 * is selected.
 */
public class Tab extends LinearLayout {
    private ImageView icon;
    private TextView name;

    public Tab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tab_item, this);
        icon = (ImageView) findViewById(R.id.tab_icon);
        name = (TextView) findViewById(R.id.tab_name);
    }

    public void setIcon(Drawable drawable, boolean selected) {
        icon.setImageDrawable(drawable);
        // Selected tabs use tab_text_selected and others use tab_text_normal.
        name.setTextColor(getResources().getColor(selected ? R.color.tab_text_selected : R.color.tab_text_normal));
    }

    public void setText(String text) {
        name.setText(text);
    }
}
