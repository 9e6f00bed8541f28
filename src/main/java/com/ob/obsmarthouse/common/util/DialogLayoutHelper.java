package com.ob.obsmarthouse.common.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;

/**
 * Shows dialogs at a size and place, animates a view to draw the eye, enlarges small tap targets.
 */
public class DialogLayoutHelper {

    /**
     * Shows the dialog with its window width x height (layout params or pixels) at gravity.
     */
    public void show(Dialog dialog, int width, int height, int gravity) {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, height);
            window.setGravity(gravity);
        }
    }

    /**
     * Scales the view from, to and back over duration ms, over and over when repeat is set.
     */
    public void scaleView(View view, long duration, boolean repeat, float from, float to, float back) {
        ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX", from, to, back);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, "scaleY", from, to, back);
        if (repeat) {
            x.setRepeatCount(ValueAnimator.INFINITE);
            y.setRepeatCount(ValueAnimator.INFINITE);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y);
        set.setDuration(duration);
        set.start();
    }

    /**
     * Lets the parent hand touches up to the given pixels outside the view to the view.
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right,
                                       final int bottom) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
