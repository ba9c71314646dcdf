package com.renrevia.doorbell.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from their URL into ImageViews off the main thread, keeping the loaded ones in
 * memory. The view shows the placeholder until its picture is there, or for good when it fails.
 */
public class ImageLoaderCache {
    private static final ImageLoaderCache instance = new ImageLoaderCache();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
    private final ExecutorService loaders = Executors.newFixedThreadPool(2);

    public static ImageLoaderCache getInstance() {
        return instance;
    }

    /** Throws IllegalArgumentException for a URL that cannot be read as one. */
    public void loader(final String url, final ImageView view, int placeholderResId) {
        final URL from;
        try {
            from = new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
        view.setTag(url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        view.setImageResource(placeholderResId);
        loaders.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded;
                try (InputStream in = from.openStream()) {
                    loaded = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return;
                }
                if (loaded == null) {
                    return;
                }
                cache.put(url, loaded);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }
}
