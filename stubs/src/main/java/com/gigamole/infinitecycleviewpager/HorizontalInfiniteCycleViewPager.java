// Stand-in for com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager (the
// InfiniteCycleViewPager library), written from the app's calls (CategoriesFragment: inflated from
// layout as R.id.hicvp, setAdapter, setInterpolator(Interpolator), setScrollDuration(int)).
// An androidx ViewPager whose page scrolls use the given interpolator and duration: a Scroller that
// uses them is put in ViewPager's private field mScroller.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private static final int DEFAULT_SCROLL_DURATION = 500;

    private Interpolator interpolator;
    private int scrollDuration = DEFAULT_SCROLL_DURATION;

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        installScroller();
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        installScroller();
    }

    private void installScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new FixedDurationScroller(getContext(), interpolator, scrollDuration));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot set the ViewPager's scroller", e);
        }
    }

    /** A Scroller that scrolls with the given interpolator and always takes the given duration. */
    static class FixedDurationScroller extends Scroller {

        private final int duration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
