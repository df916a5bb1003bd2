/*
 * Extends RecyclerView so that being detached from the window also drops its adapter. The three
 * constructors only forward to the matching RecyclerView constructors.
 */
package com.mivorio.dev687679.app877713;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * {@link RecyclerView} that releases its adapter when it is detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Runs after the superclass teardown. Passing true asks RecyclerView to remove and recycle
        // the current item views while the adapter is set to null.
        swapAdapter(null, true);
    }
}
