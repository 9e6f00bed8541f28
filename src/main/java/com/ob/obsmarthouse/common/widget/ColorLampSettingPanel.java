/*
 * Draws a round control-panel image as the view background with a small marker bitmap on top, and
 * turns a released touch into either a brightness value or an RGB color for a listener. setupPanel
 * must run first: it decodes both bitmaps, picks the panel image by panelType and places the
 * marker from the given starting value. onTouchEvent measures each touch against the view center.
 * On release, dispatchTouch moves the marker and, subject to a time throttle, hands off to
 * dispatchBrightness (type 2) or dispatchColor (type 3). Both derive their output from the angle
 * of the touch.
 */
package com.ob.obsmarthouse.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.DisplayUtils;

@SuppressLint("NewApi")
public class ColorLampSettingPanel extends ViewGroup {
    /**
     * Marker drawn at point; decoded only on the first setupPanel call and reused on later calls.
     */
    private Bitmap pointBitmap;
    private Bitmap panelBitmap;
    OnColorChangeListener colorListener;
    /**
     * Static, so one value is shared by every instance: when true, onMeasure uses the height for
     * both sides.
     */
    public static boolean square = false;
    /**
     * Minimum number of milliseconds between two dispatched values, compared with currentTime -
     * lastTime in dispatchTouch.
     */
    private long interval;
    private long currentTime;
    /**
     * Updated only when dispatchBrightness or dispatchColor runs, so throttled releases and type-1
     * releases leave it unchanged.
     */
    private long lastTime = 0;
    /**
     * Top-left corner at which onDraw paints pointBitmap; every setter subtracts half the marker
     * size so the marker is centered on the chosen spot.
     */
    private Point point = new Point();
    /**
     * Expected to be 1, 2 or 3; it selects the panel image in setupPanel, the placement table in
     * positionPoint and the dispatcher in dispatchTouch.
     */
    private int panelType;

    public ColorLampSettingPanel(Context context) {
        super(context);
    }

    public ColorLampSettingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorLampSettingPanel(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Child views are never positioned; the panel only draws its background and marker.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * super.onMeasure runs first, then its result is replaced by the raw spec sizes, ignoring the
     * spec modes; with square set a 1080x600 spec gives 600x600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (square) {
            setMeasuredDimension(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    /**
     * Must be called before the first draw or touch, since pointBitmap and panelBitmap are null
     * until then. Only the arguments matching panelType affect placement: tempColor for type 2,
     * colorR/colorG/colorB for type 3. Both images are copied to mutable ARGB_8888 bitmaps.
     */
    public void setupPanel(int panelType, int tempColor, int colorR, int colorG, int colorB, long interval) {
        this.interval = interval;
        this.panelType = panelType;
        if (pointBitmap == null) {
            pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pick_color_point).copy(Bitmap.Config.ARGB_8888, true);
        }
        // A panelType other than 1 to 3 keeps whatever panelBitmap was set by an earlier call.
        switch (panelType) {
            case 1:
                panelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.simple_panel).copy(Bitmap.Config.ARGB_8888, true);
                break;
            case 2:
                panelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.double_panel).copy(Bitmap.Config.ARGB_8888, true);
                break;
            case 3:
                panelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rgb_panel).copy(Bitmap.Config.ARGB_8888, true);
                break;
        }

        // Setting a background drawable also lets this ViewGroup run onDraw, where the marker is
        // painted over the image.
        setBackgroundDrawable(new BitmapDrawable(panelBitmap));

        positionPoint(tempColor, colorR, colorG, colorB);

    }

    /**
     * Maps a starting value to fixed pixel coordinates on the panel image and stores them, less
     * half the marker size, in point. Ranges are tested in order and the first match wins.
     */
    private void positionPoint(int tempColor, int colorR, int colorG, int colorB) {
        switch (panelType) {
            case 1:
                // Type 1 centers on the screen rather than the view, using the panel bitmap's
                // size: a 1080x1920 screen and a 360x360 panel give point (360, 780).
                int y = DisplayUtils.getScreenHeight(getContext()) / 2 - panelBitmap.getHeight() / 2;
                int x = DisplayUtils.getScreenWidth(getContext()) / 2 - panelBitmap.getWidth() / 2;
                point.set(x, y);
                break;
            case 2:

                // tempColor is split into bands of 21 values counting down from 255 (255..235,
                // 234..214, ...), with the last band, 24..0, holding 25. Example: 200 falls in
                // 213..193, so a 40-pixel marker gets point (240-20, 75-20) = (220, 55).
                if (tempColor <= 255 && tempColor > 234) {
                    x = 114 - pointBitmap.getWidth() / 2;
                    y = 68 - pointBitmap.getHeight() / 2;
                } else if (tempColor <= 234 && tempColor > 213) {
                    x = 180 - pointBitmap.getWidth() / 2;
                    y = 62 - pointBitmap.getHeight() / 2;
                } else if (tempColor <= 213 && tempColor > 192) {
                    x = 240 - pointBitmap.getWidth() / 2;
                    y = 75 - pointBitmap.getHeight() / 2;
                } else if (tempColor <= 192 && tempColor > 171) {
                    x = 290 - pointBitmap.getWidth() / 2;
                    y = 126 - pointBitmap.getHeight() / 2;
                } else if (tempColor <= 171 && tempColor > 150) {
                    x = 304 - pointBitmap.getWidth() / 2;
                    y = 182 - pointBitmap.getHeight() / 2;
                } else if (tempColor <= 150 && tempColor > 129) {
                    x = 296 - pointBitmap.getWidth() / 2;
                    y = 245 - pointBitmap.getHeight() / 2;
                } else if (tempColor <= 129 && tempColor > 108) {
                    x = 242 - pointBitmap.getWidth() / 2;
                    y = 288 - pointBitmap.getHeight() / 2;
                } else if (tempColor <= 108 && tempColor > 87) {
                    x = 180 - pointBitmap.getWidth() / 2;
                    y = 300 - pointBitmap.getHeight() / 2;
                } else if (tempColor <= 87 && tempColor > 66) {
                    x = 120 - pointBitmap.getWidth() / 2;
                    y = 286 - pointBitmap.getHeight() / 2;
                } else if (tempColor <= 66 && tempColor > 45) {
                    x = 70 - pointBitmap.getWidth() / 2;
                    y = 245 - pointBitmap.getHeight() / 2;
                } else if (tempColor <= 45 && tempColor > 24) {
                    x = 50 - pointBitmap.getWidth() / 2;
                    y = 180 - pointBitmap.getHeight() / 2;
                } else if (tempColor <= 24 && tempColor >= 0) {
                    x = 70 - pointBitmap.getWidth() / 2;
                    y = 110 - pointBitmap.getHeight() / 2;
                } else {
                    x = getWidth() / 2 - pointBitmap.getWidth() / 2;
                    y = getHeight() / 2 - pointBitmap.getHeight() / 2;
                }

                point.set(x, y);
                break;
            case 3:
                // Each band fixes at least one channel at exactly 0 or 255, so colors with all
                // channels between 1 and 254, and (255, 255, 255), fall to the centered default.
                // Example: (255, 100, 0) fails G >= 103 but matches 78 <= G < 103, giving (231,
                // 67) minus half the marker.
                if (colorR == 255 && colorG >= 204 && colorG <= 255 && colorB == 0) {
                    x = 104 - pointBitmap.getWidth() / 2;
                    y = 76 - pointBitmap.getHeight() / 2;
                } else if (colorR == 255 && colorG >= 153 && colorG < 204 && colorB == 0) {
                    x = 121 - pointBitmap.getWidth() / 2;
                    y = 54 - pointBitmap.getHeight() / 2;
                } else if (colorR == 255 && colorG >= 128 && colorG < 153 && colorB == 0) {
                    x = 162 - pointBitmap.getWidth() / 2;
                    y = 54 - pointBitmap.getHeight() / 2;
                } else if (colorR == 255 && colorG >= 103 && colorG < 128 && colorB == 0) {
                    x = 200 - pointBitmap.getWidth() / 2;
                    y = 58 - pointBitmap.getHeight() / 2;
                } else if (colorR == 255 && colorG >= 78 && colorG < 103 && colorB == 0) {
                    x = 231 - pointBitmap.getWidth() / 2;
                    y = 67 - pointBitmap.getHeight() / 2;
                } else if (colorR == 255 && colorG >= 53 && colorG < 78 && colorB == 0) {
                    x = 262 - pointBitmap.getWidth() / 2;
                    y = 85 - pointBitmap.getHeight() / 2;
                } else if (colorR == 255 && colorG >= 28 && colorG < 53 && colorB == 0) {
                    x = 288 - pointBitmap.getWidth() / 2;
                    y = 96 - pointBitmap.getHeight() / 2;
                } else if (colorR == 255 && colorG >= 0 && colorG < 28 && colorB == 0) {
                    x = 302 - pointBitmap.getWidth() / 2;
                    y = 134 - pointBitmap.getHeight() / 2;
                } else if (colorR <= 255 && colorR > 212 && colorG == 0 && colorB >= 0 && colorB < 43) {
                    x = 311 - pointBitmap.getWidth() / 2;
                    y = 164 - pointBitmap.getHeight() / 2;
                } else if (colorR <= 212 && colorR > 169 && colorG == 0 && colorB >= 43 && colorB < 86) {
                    x = 310 - pointBitmap.getWidth() / 2;
                    y = 198 - pointBitmap.getHeight() / 2;
                } else if (colorR <= 169 && colorR > 126 && colorG == 0 && colorB >= 86 && colorB < 129) {
                    x = 306 - pointBitmap.getWidth() / 2;
                    y = 238 - pointBitmap.getHeight() / 2;
                } else if (colorR <= 126 && colorR > 83 && colorG == 0 && colorB >= 129 && colorB < 172) {
                    x = 289 - pointBitmap.getWidth() / 2;
                    y = 268 - pointBitmap.getHeight() / 2;
                } else if (colorR <= 83 && colorR > 40 && colorG == 0 && colorB >= 172 && colorB < 215) {
                    x = 268 - pointBitmap.getWidth() / 2;
                    y = 287 - pointBitmap.getHeight() / 2;
                } else if (colorR <= 40 && colorR >= 0 && colorG == 0 && colorB >= 215 && colorB <= 255) {
                    x = 229 - pointBitmap.getWidth() / 2;
                    y = 302 - pointBitmap.getHeight() / 2;
                } else if (colorR == 0 && colorG <= 63 && colorG >= 0 && colorB >= 172 && colorB <= 255) {
                    x = 201 - pointBitmap.getWidth() / 2;
                    y = 306 - pointBitmap.getHeight() / 2;
                } else if (colorR == 0 && colorG <= 127 && colorG > 63 && colorB >= 128 && colorB < 172) {
                    x = 162 - pointBitmap.getWidth() / 2;
                    y = 321 - pointBitmap.getHeight() / 2;
                } else if (colorR == 0 && colorG <= 191 && colorG > 127 && colorB >= 64 && colorB < 128) {
                    x = 132 - pointBitmap.getWidth() / 2;
                    y = 309 - pointBitmap.getHeight() / 2;
                } else if (colorR == 0 && colorG <= 255 && colorG > 191 && colorB >= 0 && colorB < 64) {
                    x = 94 - pointBitmap.getWidth() / 2;
                    y = 297 - pointBitmap.getHeight() / 2;
                } else if (colorR >= 0 && colorR < 45 && colorG == 255 && colorB == 0) {
                    x = 63 - pointBitmap.getWidth() / 2;
                    y = 271 - pointBitmap.getHeight() / 2;
                } else if (colorR >= 45 && colorR < 90 && colorG == 255 && colorB == 0) {
                    x = 54 - pointBitmap.getWidth() / 2;
                    y = 231 - pointBitmap.getHeight() / 2;
                } else if (colorR >= 90 && colorR < 131 && colorG == 255 && colorB == 0) {
                    x = 50 - pointBitmap.getWidth() / 2;
                    y = 205 - pointBitmap.getHeight() / 2;
                } else if (colorR >= 131 && colorR < 172 && colorG == 255 && colorB == 0) {
                    x = 47 - pointBitmap.getWidth() / 2;
                    y = 167 - pointBitmap.getHeight() / 2;
                } else if (colorR >= 172 && colorR < 213 && colorG == 255 && colorB == 0) {
                    x = 57 - pointBitmap.getWidth() / 2;
                    y = 124 - pointBitmap.getHeight() / 2;
                } else if (colorR >= 213 && colorR < 255 && colorG == 255 && colorB == 0) {
                    x = 70 - pointBitmap.getWidth() / 2;
                    y = 96 - pointBitmap.getHeight() / 2;
                } else {
                    x = getWidth() / 2 - pointBitmap.getWidth() / 2;
                    y = getHeight() / 2 - pointBitmap.getHeight() / 2;
                }
                point.set(x, y);
                break;
        }
    }


    /**
     * Paints the marker over the background; pointBitmap must already have been decoded by
     * setupPanel.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(pointBitmap, point.x, point.y, null);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
    }

    /**
     * 让父布局不要拦截滑动事件
     */
    private void disallowParentIntercept() {
        // The request passes up through every ancestor and lasts for the current gesture, so a
        // scrolling parent cannot take over this touch sequence.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Returns true for every event, which keeps the later MOVE and UP events of the gesture coming
     * here. posX and poxY are the touch offset from the view center: (270, 90) in a 360x360 view
     * gives (90, -90) and a distance of about 127.3. Only DOWN and UP are acted on, so the marker
     * and any output change only on release.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double posX = event.getX() - getWidth() / 2;
        double poxY = event.getY() - getHeight() / 2;
        double distance = Math.sqrt(Math.pow(posX, 2) + Math.pow(poxY, 2));

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_UP:
                dispatchTouch(event, posX, poxY, distance);
                // onTouchReleased fires about 300 ms after the release, on a new background thread
                // rather than the UI thread, and after any value dispatched just above.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (colorListener != null) {
                            colorListener.onTouchReleased();
                        }

                    }
                }).start();

                break;
        }


        // Redraws after every event so that a moved marker is shown.
        invalidate();

        return true;


    }

    /**
     * Ignores touches outside a radius of half the view width minus half the marker width; a
     * 360-wide view and a 40-pixel marker give 160. Inside that radius the marker always moves,
     * but a value is sent only when more than interval ms have passed since the last dispatch.
     * Type 1 moves the marker without sending anything.
     */
    private void dispatchTouch(MotionEvent event, double posX, double poxY, double distance) {

        int width = getWidth();
        int layoutWidth = width / 2 - pointBitmap.getWidth() / 2;
        if (distance < layoutWidth) {
            point.set((int) event.getX() - pointBitmap.getWidth() / 2, (int) event.getY() - pointBitmap.getHeight() / 2);
            currentTime = System.currentTimeMillis();
            if (currentTime - lastTime > interval) {
                switch (panelType) {
                    case 2:
                        dispatchBrightness(event, posX, poxY, distance);
                        break;
                    case 3:
                        dispatchColor(event, posX, poxY, distance);
                        break;
                }
            }
        }
    }

    /**
     * asin(|posX|/distance) is the angle from the vertical axis, 0 to 90 degrees, and each
     * quadrant adds its own offset before the result is cast to int. Example: a top-right touch at
     * 45 degrees gives 255 - 255 * 90 / 360 = 191.25, sent as 191.
     */
    private void dispatchBrightness(MotionEvent event, double posX, double poxY, double distance) {
        double brightness = 0;

        // A touch on the horizontal center line left of center, or on the vertical center line
        // below center, matches no branch and sends 0. A touch exactly at the center yields NaN,
        // which the int cast turns into 0.
        if (event.getX() >= getWidth() / 2 && event.getY() <= getHeight() / 2) {
            brightness = 255 - (255 * (45 + Math.toDegrees(Math.asin(Math.abs(posX) / distance))) / 360);
        } else if (event.getX() < getWidth() / 2 && event.getY() < getHeight() / 2) {
            if (Math.toDegrees(Math.asin(Math.abs(posX) / distance)) <= 45) {
                if (Math.toDegrees(Math.asin(Math.abs(posX) / distance)) >= 15) {
                    brightness = 255;
                } else {
                    brightness = 255 - (255 * (45 - Math.toDegrees(Math.asin(Math.abs(posX) / distance))) / 360);
                }
            } else {
                if (Math.toDegrees(Math.asin(Math.abs(posX) / distance)) > 45) {
                    if (!(Math.toDegrees(Math.asin(Math.abs(posX) / distance)) < 50)) {
                        brightness = (Math.toDegrees(Math.asin(Math.abs(posX) / distance)) - 45);
                    }
                }
            }
        } else if (event.getX() < getWidth() / 2 && event.getY() > getHeight() / 2) {
            // Bottom-left adds 225 degrees and bottom-right adds 135, but bottom-right measures
            // its angle from the horizontal axis through poxY.
            brightness = 255 - (255 * (225 + Math.toDegrees(Math.asin(Math.abs(posX) / distance))) / 360);
        } else if (event.getX() > getWidth() / 2 && event.getY() > getHeight() / 2) {
            brightness = 255 - (255 * (135 + Math.toDegrees(Math.asin(Math.abs(poxY) / distance))) / 360);
        }
        // Records this dispatch time for the interval check in dispatchTouch.
        lastTime = currentTime;

        if (colorListener != null) {
            colorListener.onBrightnessChanged((int) brightness);
        }
    }

    /**
     * Within 1.5 marker widths of the center the result stays white (255, 255, 255). Beyond that
     * it starts black, and each quadrant sweeps one stretch of the hue circle by angle, with each
     * channel cast to int. Example: top-right at 45 degrees from the horizontal gives G = 153 * 45
     * / 90 = 76.5, sent as (255, 76, 0).
     */
    private void dispatchColor(MotionEvent event, double posX, double poxY, double distance) {
        double colorR = 255;
        double colorG = 255;
        double colorB = 255;
        // pointBitmap.getWidth() * 3 / 2 uses integer math, so a 41-pixel marker gives 61, not
        // 61.5.
        if (distance > pointBitmap.getWidth() * 3 / 2) {
            colorR = 0;
            colorG = 0;
            colorB = 0;
            if (event.getX() >= getWidth() / 2 && event.getY() <= getHeight() / 2) {
                colorR = 255;
                colorG = 153 * Math.toDegrees((Math.asin(Math.abs(poxY) / distance))) / 90;
                colorB = 0;
            }
            // Below 30 degrees from the vertical, G rises from 153 to 255 with R at 255. Above 30
            // degrees, R goes from 255 down to 90 as the touch nears the horizontal, with G at
            // 255. Exactly 30 degrees, and touches on the horizontal center line left of center,
            // stay black.
            if (event.getX() < getWidth() / 2 && event.getY() < getHeight() / 2) {
                if (Math.toDegrees(Math.asin(Math.abs(posX) / distance)) < 30) {
                    colorR = 255;
                    colorG = 153 + 102 * Math.toDegrees((Math.asin(Math.abs(posX) / distance))) / 30;
                    colorB = 0;
                } else {
                    if (Math.toDegrees(Math.asin(Math.abs(posX) / distance)) > 30) {
                        colorR = 90 + 165 * Math.toDegrees((Math.asin(Math.abs(poxY) / distance))) / 60;
                        colorG = 255;
                        colorB = 0;
                    }
                }
            }
            // Below 30 degrees from the horizontal, R falls from 90 to 0 with G at 255. Above 30
            // degrees, G falls toward 0 and B rises toward 255 as the touch nears the vertical.
            // Exactly 30 degrees gives black.
            if (event.getX() < getWidth() / 2 && event.getY() > getHeight() / 2) {
                colorR = 0;
                if (Math.toDegrees(Math.asin(Math.abs(poxY) / distance)) < 30) {
                    colorR = 90 - 90 * Math.toDegrees((Math.asin(Math.abs(poxY) / distance))) / 30;
                    colorG = 255;
                    colorB = 0;
                } else {
                    if (Math.toDegrees(Math.asin(Math.abs(poxY) / distance)) > 30) {
                        colorG = 255 * Math.toDegrees((Math.asin(Math.abs(posX) / distance))) / 60;
                        colorB = 255 - colorG;
                        colorR = 0;
                    }
                }
            }
            // R grows and B shrinks with the angle from the vertical, the two summing to 255
            // before the int casts, while G stays 0.
            if (event.getX() > getWidth() / 2 && event.getY() > getHeight() / 2) {
                colorR = 255 * Math.toDegrees((Math.asin(Math.abs(posX) / distance))) / 90;
                colorB = 255 - 255 * Math.toDegrees((Math.asin(Math.abs(posX) / distance))) / 90;
                colorG = 0;
            }
        }
        lastTime = currentTime;

        if (colorListener != null) {
            colorListener.onColorChanged((int) colorR, (int) colorG, (int) colorB);
        }
    }


    /**
     * onBrightnessChanged and onColorChanged are called from within onTouchEvent; onTouchReleased
     * is called from a separate background thread.
     */
    public interface OnColorChangeListener {
        void onBrightnessChanged(int brightness);

        void onColorChanged(int colorR, int colorG, int colorB);

        void onTouchReleased();
    }

    /**
     * Replaces any earlier listener; passing null stops all three callbacks.
     */
    public void setOnColorChangeLsn(OnColorChangeListener colorListener) {
        this.colorListener = colorListener;
    }
}
