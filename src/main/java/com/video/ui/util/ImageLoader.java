/*
 * Puts a downloaded bitmap into an ImageView without blocking the main thread: display tags the
 * view with its URL and clears it, then either sets a cached bitmap at once or hands fetch to a
 * pool thread. The decoded bitmap is cached and posted to the main looper, where it is set only if
 * the view's tag still equals that URL. The cache and the pool are static and shared by every
 * instance, while each instance has its own main-thread Handler.
 */
package com.video.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the picture at a full URL in an ImageView: fetched off the main thread, kept in a small
 * memory cache, and set only if the view still waits for that URL (list rows are recycled).
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    /**
     * Capacity is counted in bytes through sizeOf. 8 * 1024 * 1024 = 8,388,608, so two 1000x1000
     * ARGB_8888 bitmaps of 4,000,000 bytes each fit, and a third one evicts the least recently
     * used.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most three downloads run at once, and later display calls wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void display(final ImageView imageView, final String url) {
        // The tag is set first, even for a null URL, so any earlier download for this view later
        // finds a different tag and is dropped.
        imageView.setTag(url);
        imageView.setImageDrawable(null);
        if (url == null) {
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed fetch returns null and is not cached, so the view stays blank and the
                // next display call for that URL tries again.
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled row may have been given another URL while the download ran,
                        // and this check keeps the stale bitmap out of it.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null when opening, reading or decoding throws, and also when decodeStream cannot
     * make a bitmap from the bytes. Try-with-resources closes the stream either way.
     */
    private static Bitmap fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + url, e);
            return null;
        }
    }
}
