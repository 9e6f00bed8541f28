package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

/**
 * The title bar of most screens: a left icon (mostly "back"), the title in the middle and, on the
 * right, an icon or a text. Clicks on the left and right parts go to the screen's listeners.
 */
public class TopTitle extends RelativeLayout implements View.OnClickListener {
    private ImageView leftImg;
    private TextView titleText;
    private LinearLayout rightPart;
    private ImageView rightImg;
    private TextView rightText;
    private LeftClickListener leftLsn;
    private RightClickListener rightLsn;

    public TopTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.top_title, this);
        leftImg = (ImageView) findViewById(R.id.top_title_left);
        titleText = (TextView) findViewById(R.id.top_title_text);
        rightPart = (LinearLayout) findViewById(R.id.top_title_right);
        rightImg = (ImageView) findViewById(R.id.top_title_right_img);
        rightText = (TextView) findViewById(R.id.top_title_right_text);
        leftImg.setOnClickListener(this);
        rightPart.setOnClickListener(this);
    }

    /** Title, left icon and right icon; a null icon hides its part. */
    public void setTitle(String title, Drawable left, Drawable right) {
        setTitleAndLeft(title, left);
        rightImg.setImageDrawable(right);
        rightImg.setVisibility(right == null ? GONE : VISIBLE);
        rightText.setVisibility(GONE);
        rightPart.setVisibility(right == null ? GONE : VISIBLE);
    }

    /** Title, left icon and right text; a null left icon hides it, a null text keeps an icon shown before. */
    public void setTitle(String title, Drawable left, String right) {
        setTitleAndLeft(title, left);
        rightText.setText(right);
        rightText.setVisibility(right == null ? GONE : VISIBLE);
        if (right != null) rightImg.setVisibility(GONE); // a null text keeps the right icon set before
        rightPart.setVisibility(right == null && rightImg.getVisibility() != VISIBLE ? GONE : VISIBLE);
    }

    public void setTitleStr(String title) {
        titleText.setText(title);
    }

    /** Shows or hides a part of the bar: 0 the left icon, 1 the right icon or text. */
    public void setButtonVisible(int which, boolean visible) {
        (which == 0 ? leftImg : rightPart).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftOnClickLsn(LeftClickListener lsn) {
        leftLsn = lsn;
    }

    public void setRightOnClickLsn(RightClickListener lsn) {
        rightLsn = lsn;
    }

    private void setTitleAndLeft(String title, Drawable left) {
        titleText.setText(title);
        leftImg.setImageDrawable(left);
        leftImg.setVisibility(left == null ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == leftImg && leftLsn != null) {
            leftLsn.onLeftClick();
        } else if (v == rightPart && rightLsn != null) {
            rightLsn.onRightClick();
        }
    }

    public interface LeftClickListener {
        void onLeftClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }
}
