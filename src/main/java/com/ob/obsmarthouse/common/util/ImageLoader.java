/*
 * Shows a bitmap for a URL in an ImageView. It first looks in an in-memory LRU cache keyed by URL;
 * otherwise it passes the view, URL, cache and callback to HttpRequest.loadImage. The cache is
 * created once per loader and shared with those requests.
 */
package com.ob.obsmarthouse.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.http.RequestCallback;

/**
 * 根据URL对图片进行加载,并将其显示倒视图上
 */
public class ImageLoader {
    private Context context;

    private LruCache<String, Bitmap> bitmapCache;

    private Handler handler;

    public ImageLoader(Context context) {
        // A Handler built without arguments binds to the Looper of the constructing thread, so the
        // cached-bitmap post in loadImage runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        this.context = context;
        final int maxMemory = (int) Runtime.getRuntime().totalMemory();

        // The budget is in bytes, because sizeOf returns getByteCount. If totalMemory reports 64
        // MB, the cache holds 4 MB of bitmaps.
        int maxCacheSize = maxMemory / 16;
        bitmapCache = new LruCache<String, Bitmap>(maxCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return entrySize(key, value);
            }

            protected int entrySize(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    private Bitmap getCachedBitmap(final String iconPath) {
        Bitmap result = null;
        // A null path skips the cache lookup, so loadImage takes the HttpRequest branch.
        if (iconPath != null) {
            result = bitmapCache.get(iconPath);
        }
        return result;
    }

    /**
     * 显示图片,异步,可缓存
     */
    public void loadImage(final ImageView imageView, String url, RequestCallback loadImageCallback) {
        final Bitmap cachedBitmap = getCachedBitmap(url);
        if (cachedBitmap != null) {//尝试从缓存读取
            // On a cache hit, loadImageCallback is not invoked; only the view is updated, through
            // the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(cachedBitmap);
                }
            });
        } else {
            HttpRequest.getInstance().loadImage(context, bitmapCache, imageView, url, 300, 200, "get_img", loadImageCallback);
        }
    }
}
