package com.mivorio.dev687679.app877713;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager view.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * The page in use on screen; the activity clears it when another page is selected.
     */
    public Object activeItem;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
