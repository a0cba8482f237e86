/*
 * ViewPager whose touch interception logs and swallows an IllegalArgumentException from the base
 * class, reporting no interception for that event.
 */
package com.vellatra.sq.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 继承 ViewPager，忽略 onInterceptTouchEvent 中抛出的 IllegalArgumentException
 */
public class FixMultiViewPager extends ViewPager {
    private static final String TAG = FixMultiViewPager.class.getSimpleName();

    public FixMultiViewPager(Context context) {
        super(context);
    }

    public FixMultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Exception types other than IllegalArgumentException still propagate.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "onInterceptTouchEvent() ", e);
            e.printStackTrace();
        }
        // Reached only after the caught exception; returning false leaves the event to the
        // children.
        return false;
    }
}
