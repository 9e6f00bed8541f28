/*
 * A two-option switch made of a left and a right TextView whose backgrounds mark the selected
 * side. Tapping a side highlights it, moves an attached ViewPager to page 0 or 1, and then calls
 * the matching click listener. When a ViewPager is attached, swiping it updates the highlight
 * through the same highlight method and forwards the page to the page-selected listener. Taps and
 * swipes therefore keep the switch and the pager in step.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class SelectSwitch extends LinearLayout implements View.OnClickListener {

    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;
    private OnPageSelectedListener pageSelectedListener;
    private TextView leftText;
    private TextView rightText;
    private ViewPager viewPager;

    public SelectSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a parentless view getRootView returns this view, so the layout is inflated into
        // this LinearLayout and the returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.select_text, (ViewGroup) getRootView());
        leftText = (TextView) view.findViewById(R.id.left_tv);
        rightText = (TextView) view.findViewById(R.id.right_tv);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_tv:
                highlight(0);
                // If the pager's page changes, its page-change listener also runs highlight and
                // the page-selected callback before the click listener below is called.
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);

                }
                if (leftClickListener != null) {
                    leftClickListener.onLeftClick();

                }
                break;
            case R.id.right_tv:
                highlight(1);
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);

                }
                if (rightClickListener != null) {
                    rightClickListener.onRightClick();
                }
                break;
        }
    }

    /**
     * Only positions 0 and 1 change the backgrounds; any other position leaves both sides as they
     * were.
     */
    public void highlight(int position) {
        if (position == 0) {
            leftText.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_blue));
            rightText.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_white));
        } else if (position == 1) {
            leftText.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_white));
            rightText.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_blue));
        }
    }

    public void setLabels(String left, String right, boolean rightDisabled, int viewType) {


        // viewType 3 draws the labels in scan_corner_color, every other type in white; a null
        // label keeps its current text and color.
        if (viewType == 3) {
            if (left != null) {
                leftText.setText(left);
                leftText.setTextColor(getResources().getColor(R.color.scan_corner_color));

            }
            if (right != null) {
                rightText.setText(right);
                rightText.setTextColor(getResources().getColor(R.color.scan_corner_color));

            }
        } else {
            if (left != null) {
                leftText.setText(left);
                leftText.setTextColor(getResources().getColor(R.color.white));

            }
            if (right != null) {
                rightText.setText(right);
                rightText.setTextColor(getResources().getColor(R.color.white));

            }
        }


        // Disabling the right side also greys its text, overriding the color set above; passing
        // false never re-enables a side disabled earlier.
        if (rightDisabled) {
            rightText.setEnabled(false);
            rightText.setClickable(false);
            rightText.setTextColor(getResources().getColor(R.color.darkgray));

        }
    }

    public void setLeftClick(OnLeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClick(OnRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The listener is added, not replaced, so each call leaves earlier listeners on their
        // pagers.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Keeps the highlight in step with swipes; pageSelectedListener is set separately
                // through setOnPageSelectedLsn.
                highlight(position);
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }

            }
        });
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }


    public void setOnPageSelectedLsn(OnPageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }
}
