/*
 * A ViewPager that ignores touch paging until setPagingEnabled(true) and animates page changes
 * over a fixed duration. The constructor calls initScroller after super, and initScroller uses
 * reflection to replace ViewPager's private mScroller with a FixedSpeedScroller.
 */
package com.wi.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public final class NonSwipeableViewPager extends ViewPager {
    /**
     * Starts false, so a new pager ignores swipes until it is enabled.
     */
    private boolean pagingEnabled;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off the super call is skipped, so the pager neither intercepts nor consumes
        // touches.
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    public final void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    // Swaps ViewPager's private scroller for one with a fixed scroll duration.
    private final void initScroller() {
        try {
            // If the field is missing the exception is only printed and the default scroller
            // stays, so paging runs at normal speed.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new NonSwipeableViewPager.FixedSpeedScroller(this.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initScroller();
    }

    public final class FixedSpeedScroller extends Scroller {
        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        // Ignores the requested duration and always scrolls for 600 ms.
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, 600);
        }
    }
}
