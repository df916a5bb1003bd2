package com.mivorio.dev687679.app877713;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Keeps decoded thumbnails in memory, keyed by asset path, and decodes missing ones off the main
 * thread.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    /**
     * Sized in kilobytes: an eighth of the memory the app may use.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount() / 1024;
                }
            };

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * The cached drawable for the path at once; else starts the task, which decodes and caches
     * it, and returns null.
     */
    public BitmapDrawable loadDrawable(String path, ThumbnailLoaderTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
