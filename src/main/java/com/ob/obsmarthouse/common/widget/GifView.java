/*
 * Decodes a raw resource into a Movie and draws the frame at currentTime, scaled to the view's
 * size. While playing, each onDraw works out currentTime from uptime minus movieStart, modulo the
 * movie's duration, and asks for the next frame, so the animation runs only through redraws.
 * Pausing freezes currentTime. Play moves movieStart back by that time so the animation resumes at
 * the same frame.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an animated GIF from a drawable/raw resource. It starts paused on the first frame;
 * play() runs the animation from where pause() left it.
 */
public class GifView extends View {
    private Movie movie;
    private long movieStart;
    private int currentTime;
    private boolean paused = true;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            // If nothing decodes, movie is null, and onMeasure then falls back to the default size
            // and onDraw draws nothing.
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // A new resource starts again at frame 0, but it keeps the current paused or playing
        // state.
        currentTime = 0;
        movieStart = SystemClock.uptimeMillis();
        requestLayout();
        invalidate();
    }

    public void play() {
        if (paused) {
            paused = false;
            // Example: paused at 400 ms with uptime now 5000 gives movieStart 4600, so the next
            // frame is computed as 400.
            movieStart = SystemClock.uptimeMillis() - currentTime;
            invalidate();
        }
    }

    public void pause() {
        paused = true;
        invalidate();
    }

    public boolean isPlaying() {
        return !paused;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        if (!paused) {
            // The floor of 1 keeps the modulo from dividing by zero when duration is 0; every
            // frame is then time 0. Example: movieStart 1000, uptime 3500, duration 1000 gives
            // currentTime 500.
            int duration = Math.max(movie.duration(), 1);
            currentTime = (int) ((SystemClock.uptimeMillis() - movieStart) % duration);
        }
        movie.setTime(currentTime);
        canvas.save();
        // The x and y scales are separate, so the frame stretches to fill the view whatever its
        // aspect ratio.
        canvas.scale(getWidth() / (float) Math.max(movie.width(), 1), getHeight() / (float) Math.max(movie.height(), 1));
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
