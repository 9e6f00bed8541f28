/*
 * Inflates tti_view into this vertical layout and keeps its text and image, which the two setters
 * change.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

/**
 * A selectable indicator: a text with a marker image below it that shows while it is selected.
 */
public class TTIView extends LinearLayout {
    private TextView upText;
    private ImageView belowImage;

    public TTIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tti_view, this);
        upText = (TextView) findViewById(R.id.up_tv);
        belowImage = (ImageView) findViewById(R.id.below_iv);
    }

    public void setUpTv(String text) {
        upText.setText(text);
    }

    public void setBelowIvVisble(boolean visible) {
        // INVISIBLE rather than GONE keeps the image's space, so the text does not move when the
        // selection changes.
        belowImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
