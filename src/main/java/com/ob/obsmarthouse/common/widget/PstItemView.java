/*
 * A RelativeLayout tile that makes one of three children visible: an animated GifView, a still
 * image, or a temperature and humidity text group. Child views are looked up by id as they are
 * added, and each public setter ignores the call while its target view is still null. The first
 * setter that gets through decides, via setMode, which child becomes visible. Later setters still
 * update content but no longer change visibility.
 */
package com.ob.obsmarthouse.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class PstItemView extends RelativeLayout {

    private GifView gifView;
    private ImageView imageView;
    private TextView tempText;
    private TextView humidText;
    private LinearLayout tempHumidGroup;

    /**
     * True until setMode runs once; after that no visibility changes are made.
     */
    private boolean modePending = true;

    public PstItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PstItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PstItemView(Context context) {
        super(context);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Inflation adds children one at a time and findViewById cannot find a child before it is
        // added, so each lookup is retried on every add until it succeeds.
        if (gifView == null)
            gifView = (GifView) findViewById(R.id.pst_gifview);
        if (imageView == null)
            imageView = (ImageView) findViewById(R.id.pst_image);
        if (tempHumidGroup == null)
            tempHumidGroup = (LinearLayout) findViewById(R.id.pst_tv_group);
        if (tempText == null)
            tempText = (TextView) findViewById(R.id.pst_temp_tv);
        if (humidText == null)
            humidText = (TextView) findViewById(R.id.pst_humid_tv);

    }

    // Only the first requested mode makes its view visible
    @SuppressLint("NewApi")
    private void setMode(int mode) {
        if (!modePending) {
            return;
        }
        switch (mode) {
            case 0:// 播放gif图片
                gifView.setVisibility(VISIBLE);
                break;
            case 1:// 显示图片
                imageView.setVisibility(VISIBLE);
                break;
            case 2:// 显示文字
                tempHumidGroup.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
        // Cleared even for an unknown mode, so a first call with any value locks visibility.
        modePending = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The image view is capped to the gif view's current size, so both modes occupy the same
        // area.
        int width = gifView.getWidth();
        int height = gifView.getHeight();
        imageView.setMaxWidth(width);
        imageView.setMaxHeight(height);
        imageView.invalidate();
    }

    public void setGifResouce(int resId) {
        if (gifView == null)
            return;
        setMode(0);
        gifView.setGifResource(resId);
        gifView.play();

    }

    public void pauseGif() {
        if (gifView == null) {
            return;
        }
        if (gifView.isPlaying()) {
            gifView.pause();
        }
    }

    public void resumeGif() {
        if (gifView == null) {
            return;
        }
        if (gifView.isPaused()) {
            gifView.play();
        }
    }

    @SuppressLint("NewApi")
    public void showTempHumid(String temp, String humid) {
        if (tempText == null || humidText == null)
            return;
        setMode(2);
        // Units are appended before display, e.g. "25" and "60" show as "25℃" and "60%".
        temp += "℃";
        humid += "%";
        tempText.setText(temp);
        humidText.setText(humid);
    }

    @SuppressLint("NewApi")
    public void setImageView(int resid) {
        if (imageView == null)
            return;
        setMode(1);
        imageView.setImageResource(resid);
    }

    @SuppressLint("NewApi")
    public void setImageView(Drawable drawable) {
        if (imageView == null)
            return;
        setMode(1);
        imageView.setImageDrawable(drawable);

    }

}
