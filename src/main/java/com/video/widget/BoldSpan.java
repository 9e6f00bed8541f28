/*
 * A StyleSpan that also turns on fake bold on the paint, so text is drawn thickened.
 */
package com.video.widget;

import android.text.TextPaint;
import android.text.style.StyleSpan;

public class BoldSpan extends StyleSpan {
    public BoldSpan(int style) {
        super(style);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
        super.updateDrawState(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Set in measuring as well as drawing so the measured width matches the thicker drawn
        // glyphs.
        paint.setFakeBoldText(true);
        super.updateMeasureState(paint);
    }
}
