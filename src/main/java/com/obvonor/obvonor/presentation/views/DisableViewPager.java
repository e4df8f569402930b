/*
 * Both touch hooks check isEnabled first, so swipe paging stops while disabled, while
 * setCurrentItem still moves pages.
 */
package com.obvonor.obvonor.presentation.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that cannot be swiped while it is disabled through setEnabled(false).
 */
public class DisableViewPager extends ViewPager {

    public DisableViewPager(Context context) {
        super(context);
    }

    public DisableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled the super call is skipped and false is returned, so touches go on to the
        // child pages instead of being taken by the pager.
        return isEnabled() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && super.onTouchEvent(event);
    }
}
