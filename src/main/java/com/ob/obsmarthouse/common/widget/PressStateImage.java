/*
 * An ImageView that dims itself to alpha 0.2 while pressed and restores full opacity on release or
 * cancel, then lets ImageView handle the touch as usual.
 */
package com.ob.obsmarthouse.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PressStateImage extends ImageView {
    public PressStateImage(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PressStateImage(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();
        // While alpha is exactly 0.3 the press feedback is skipped, so that alpha is left as set.
        if(this.getAlpha()!=0.3f){
            switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                this.setAlpha(0.2f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.setAlpha(1.0f);
                break;
           }
        }
        
        return super.onTouchEvent(event);
    }

}
