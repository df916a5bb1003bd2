package com.mivorio.dev687679.app877713;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one thumbnail asset off the main thread, caches it in the ImageLoader and shows it in
 * its view, unless the view has been bound to another path meanwhile (its tag names the path it
 * waits for).
 */
public class ThumbnailLoaderTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;
    private final String path;

    public ThumbnailLoaderTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Resources resources = view.getResources();
        try (InputStream in = resources.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            ImageLoader.getInstance(view.getContext()).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
