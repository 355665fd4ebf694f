package com.ixlerel.dev300203.app853960;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The gallery's ViewPager, inflated from the photo_main layout.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Cleared by the gallery whenever a page is selected.
     */
    Object d;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
