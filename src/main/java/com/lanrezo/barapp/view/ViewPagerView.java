/*
 * A ViewPager that advances itself on a timer by posting itself as a Runnable to a Handler.
 * startRunning schedules the first run after 5000 ms, and each run steps one page forward,
 * wrapping from the last page to the first, then reposts itself. The loop continues until
 * stopRunning removes the pending callbacks. A page step is skipped while the touching flag is
 * true; onTouchEvent clears the flag, and setTouching lets callers set it.
 */
package com.lanrezo.barapp.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ViewPagerView extends ViewPager implements Runnable {

    private Handler handler;
    private boolean touching;

    private static final int POST_DELAYED_TIME = 5000;

    public ViewPagerView(Context context) {
        super(context);
        initHandler();
    }

    public ViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    private void initHandler() {
        // A Handler built with no arguments binds to the looper of the thread that runs the
        // constructor, so run executes on that thread.
        handler = new Handler();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This only clears the flag on release or cancel; it is set true only through setTouching.
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void run() {

        if(getAdapter() != null && getAdapter().getCount() > 1 &&!touching) {
            int items = getAdapter().getCount();
            int next = getCurrentItem() + 1;
            // Example: with 3 pages on index 2, next becomes 3, which equals the count, so it
            // wraps to 0.
            if(next == items) {
                next = 0;
            }
            setCurrentItem(next, true);
            Log.e("WWWWW","AA");
        }
        if (handler != null) {
            // Reposting happens even when no page moved, so the timer keeps ticking through
            // touches and single-page adapters.
            handler.postDelayed(this, POST_DELAYED_TIME);
        }
    }

    public boolean isTouching() {
        return touching;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    public void startRunning() {
        if (handler != null) {
            handler.postDelayed(this, POST_DELAYED_TIME);
        }
    }

    public void stopRunning() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

}
