/*
 * Draws a looping loading animation in which four bitmaps orbit the view's centre, one per quarter
 * turn. The constructor decodes the frames and sets a minimum size, onMeasure grows the view to at
 * least that size and stores the centre, and onDraw derives the phase from the time elapsed since
 * startTime and then calls invalidate, so it redraws on every frame. Becoming visible resets
 * startTime, so the cycle restarts from phase 0.
 */
package com.video.widget.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.videogo.util.Utils;

public class LoadingView extends View {

    private Bitmap[] frames = new Bitmap[4];
    private int radius;
    private int dotSize;
    private int centerX, centerY;
    private Paint paint;
    private long duration = 2400L;
    private long startTime;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        frames[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_1);
        frames[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_2);
        frames[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_3);
        frames[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_4);
        // Taken from the first frame only, and used as the draw offset for all four.
        radius = frames[0].getWidth() / 2;
        paint = new Paint();
        paint.setAntiAlias(true);

        dotSize = (int)Utils.dip2px(context, 15);
        // For example a 40px frame at density 2 gives 30 + 40 = 70px.
        int minSize = dotSize + radius * 2;
        setMinimumHeight(minSize);
        setMinimumWidth(minSize);

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int minSize = dotSize + radius * 2;
        // AT_MOST falls through to UNSPECIFIED, so wrap_content uses exactly minSize, while an
        // exact size is only enlarged up to minSize.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                // wrap_content
            case MeasureSpec.UNSPECIFIED:
                widthSize = minSize;
                break;
            case MeasureSpec.EXACTLY:
                // fill_parent or xxdp
                widthSize = Math.max(widthSize, minSize);
        }
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                // wrap_content
            case MeasureSpec.UNSPECIFIED:
                heightSize = minSize;
                break;
            case MeasureSpec.EXACTLY:
                // fill_parent or xxdp
                heightSize = Math.max(heightSize, minSize);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                MeasureSpec.makeMeasureSpec(heightSize, heightMode));

        // Computed from the measured size after super.onMeasure, so it always matches the final
        // dimensions.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {   //否则隐含在活动栈，不显示
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Time within one 2400ms cycle scaled to the range 0 to below 4; for example 3000ms
        // elapsed gives 600 * 4 / 2400 = 1.0.
        float factor = (float)((System.currentTimeMillis() - startTime) % duration * 4) / duration;
        // The cast applies to factor before multiplying, so angle is only 0, 90, 180 or 270; a
        // factor of 1.5 gives 90.
        int angle = (int) factor * 90;
        canvas.rotate(angle, centerX, centerY);
        // factor - angle / 90 is the fraction within the current quarter, so x slides from centerX
        // - dotSize/2 to centerX + dotSize/2 each quarter.
        float x = centerX + (factor - angle / 90) * dotSize - dotSize / 2;
        float y = centerY - dotSize / 2;
        for (int i =0; i < frames.length;i++) {
            canvas.save();
            // Undoes the total rotation applied so far (angle plus 90 per earlier frame), so each
            // bitmap stays upright while its position turns.
            canvas.rotate(-angle -90 * i, x, y);
            canvas.drawBitmap(frames[i], x - radius, y - radius, paint);
            canvas.restore();
            // Advances 90 degrees around the centre so the four frames sit at four positions.
            canvas.rotate(90, centerX, centerY);
        }
        canvas.restore();
        // Requesting another draw each time keeps the animation running without a timer.
        invalidate();
    }
}
