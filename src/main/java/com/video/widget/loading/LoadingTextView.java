/*
 * A compound view that shows the animated LoadingView next to an optional text label. The
 * constructor reads text, gravity, colour, size, margin and layout style from the LoadingTextView
 * styleable, then inflates a LinearLayout holding both children and applies those values.
 * setTextStyle uses the layout style as the container's orientation, or hides the label for -1,
 * and moves the stored margin to the side that faces the loading view.
 */
package com.video.widget.loading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class LoadingTextView extends FrameLayout {

    private LinearLayout container;
    private LoadingView loadingView;
    private TextView textView;

    private int margin;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by their position in the LoadingTextView styleable array, with
        // R.style.LoadingTextView supplying defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LoadingTextView, defStyle,
                R.style.LoadingTextView);
        int textStyle = typedArray.getInt(5,
                LinearLayout.VERTICAL);
        int gravity = typedArray.getInt(1,
                Gravity.CENTER);
        ColorStateList textColor = typedArray
                .getColorStateList(2);
        // The fallback of 15 is already pixels, because textSize is applied with COMPLEX_UNIT_PX
        // below.
        int textSize = typedArray.getDimensionPixelOffset(4,
                15);
        // Kept in a field because setTextStyle applies it again whenever the orientation changes.
        margin = typedArray.getDimensionPixelOffset(3, 0);
        CharSequence text = typedArray.getText(0);
        typedArray.recycle();

        // Inflated without attaching and then added, and the root of the layout must be a
        // LinearLayout for the cast on the next line.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_text_view, this, false);
        addView(view);
        container = (LinearLayout) view;
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        textView = (TextView) view.findViewById(R.id.loading_text);

        // Must run after container and textView are assigned, since setTextStyle reads both.
        setTextStyle(textStyle);
        container.setGravity(gravity);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setText(text);
    }

    /**
     * -1 hides the label and leaves orientation and margins as they were; other values are used as
     * a LinearLayout orientation (0 horizontal, 1 vertical).
     */
    public void setTextStyle(int textStyle) {
        if (textStyle == -1) {
            textView.setVisibility(GONE);
            return;
        }

        // Margins are only reset when the orientation changes, so if the inflated layout is
        // already vertical and VERTICAL is asked for, the margin attribute is not applied.
        if (textStyle != container.getOrientation()) {
            container.setOrientation(textStyle);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            if (textStyle == LinearLayout.VERTICAL) {
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = margin;
            } else {
                layoutParams.leftMargin = margin;
                layoutParams.topMargin = 0;
            }
        }
        // Makes the label visible again after an earlier call with -1.
        textView.setVisibility(VISIBLE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

}
