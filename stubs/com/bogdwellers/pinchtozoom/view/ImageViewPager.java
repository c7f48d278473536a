/*
 * Stand-in for the pinch-to-zoom library's ImageViewPager, which no registry here serves: a
 * ViewPager of zoomable image pages. Pages stop the pager from taking a pinch away from them.
 */
package com.bogdwellers.pinchtozoom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
