/*
 * Tracks at most one open row in openPosition, as a list position that counts headers, and reports
 * positions to the listener with the header count subtracted. checkSwipeStart detects a horizontal
 * drag on a non-header row and takes the gesture from the ListView. onTouchEvent then moves the
 * row's front view between 0 and minus the open distance, and finishSwipe snaps it open or shut.
 * Front-view shifts are view properties, so layoutChildren re-applies them from openPosition after
 * every layout.
 */
package com.lanrezo.barapp.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows slide left to show the actions behind them. In each row the last child of
 * the row's root is the front view (drawn on top); the children before it form the back view.
 * An open row's front view stays shifted by (row width - offsetLeft).
 */
public class SwipeListView extends ListView {

    private SwipeListViewListener listener;
    /**
     * Width of the part of the front view that stays on screen when a row is open.
     */
    private int offsetLeft;
    private final int touchSlop;
    private float downX, downY;
    /**
     * Row under the last down event, as a list position that counts headers; INVALID_POSITION when
     * the touch missed every row.
     */
    private int downPosition = INVALID_POSITION;
    private boolean swiping;
    private int openPosition = INVALID_POSITION;
    /**
     * The front view's shift when the swipe began, so dragging an open row moves it from its open
     * place.
     */
    private float startTranslation;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    /** Slides every open row back shut. */
    public void closeOpenedItems() {
        if (openPosition != INVALID_POSITION) {
            // openPosition is cleared first, so a later layout draws the row closed even if it is
            // off screen now and cannot be animated.
            int pos = openPosition;
            openPosition = INVALID_POSITION;
            View front = frontOf(pos);
            if (front != null) {
                front.animate().translationX(0).setDuration(200);
            }
            if (listener != null) {
                // Reports true as the second flag, unlike the false passed after a finger swipe.
                listener.onClosed(pos - getHeaderViewsCount(), true);
            }
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            View front = front(row);
            // Recycled rows must not keep the shift of the row they showed before.
            front.animate().cancel();
            // Example: with first visible position 5 and openPosition 7, child 2 is shifted left
            // by its open distance and every other child sits at 0.
            front.setTranslationX(getFirstVisiblePosition() + i == openPosition ? -openDistance(row) : 0);
            // Front views get the click listener on every layout, since rows may be new or reused
            // at any layout.
            front.setOnClickListener(frontClick);
        }
    }

    /** A tap on a front view closes the open row, or else reports the row. */
    private final OnClickListener frontClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = getPositionForView(v);
            // While a row is open, any front tap only closes it and is not reported as a click.
            if (openPosition != INVALID_POSITION) {
                closeOpenedItems();
            } else if (listener != null && pos != INVALID_POSITION) {
                listener.onClickFrontView(pos - getHeaderViewsCount());
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a swipe starts, the rest of the gesture is taken from the row's children.
                if (checkSwipeStart(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkSwipeStart(ev);
                if (swiping) {
                    View row = rowAt(downPosition);
                    if (row != null) {
                        // Clamped between fully open and closed. Example: a row width of 1000 and
                        // offsetLeft of 200 give an open distance of 800, so an open row (starting
                        // at -800) dragged 300 px right sits at -500.
                        float t = Math.max(-openDistance(row), Math.min(0, startTranslation + ev.getX() - downX));
                        front(row).setTranslationX(t);
                        if (listener != null) {
                            listener.onMove(downPosition - getHeaderViewsCount(), t);
                        }
                    }
                    // Swipe moves are not passed to the ListView, so it does not also scroll.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    finishSwipe();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        // pointToPosition returns INVALID_POSITION over a gap, which later blocks any swipe.
        downPosition = pointToPosition((int) downX, (int) downY);
    }

    private boolean checkSwipeStart(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Needs movement past the touch slop, more horizontal than vertical, on a visible row that
        // is not a header.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && downPosition != INVALID_POSITION
                && downPosition >= getHeaderViewsCount() && rowAt(downPosition) != null) {
            if (openPosition != INVALID_POSITION && openPosition != downPosition) {
                closeOpenedItems();
            }
            swiping = true;
            // Resetting downX makes the drag start from the current finger position, without a
            // jump by the slop.
            downX = ev.getX();
            startTranslation = front(rowAt(downPosition)).getTranslationX();
            // Stops any parent from taking the horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                int pos = downPosition - getHeaderViewsCount();
                if (startTranslation == 0) {
                    // A front view at 0 means the swipe opens the row; any shift means the swipe
                    // starts from an open or partly open row.
                    listener.onStartOpen(pos, 0, false);
                } else {
                    listener.onStartClose(pos, false);
                }
            }
            // A made-up cancel event makes the ListView drop its own handling of this gesture,
            // such as the pressed row or a scroll, before the swipe takes over.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return swiping;
    }

    private void finishSwipe() {
        View row = rowAt(downPosition);
        if (row == null) {
            return;
        }
        int distance = openDistance(row);
        // Snaps open when dragged past half the open distance. Example: with a distance of 800, a
        // translation of -450 opens the row and -350 closes it.
        boolean open = front(row).getTranslationX() < -distance / 2f;
        front(row).animate().translationX(open ? -distance : 0).setDuration(200);
        int pos = downPosition - getHeaderViewsCount();
        // Afterwards only this row can be open, since a different open row was closed when the
        // swipe started.
        openPosition = open ? downPosition : INVALID_POSITION;
        if (listener != null) {
            if (open) {
                listener.onOpened(pos, false);
            } else {
                listener.onClosed(pos, false);
            }
        }
    }

    private int openDistance(View row) {
        // Never negative, so an offsetLeft wider than the row leaves the row unable to open.
        return Math.max(0, row.getWidth() - offsetLeft);
    }

    private View rowAt(int position) {
        // Converts a list position into a child index; rows scrolled out of view give null.
        int i = position - getFirstVisiblePosition();
        return i >= 0 && i < getChildCount() ? getChildAt(i) : null;
    }

    private View frontOf(int position) {
        View row = rowAt(position);
        return row == null ? null : front(row);
    }

    private static View front(View row) {
        // A row with one child or none is its own front view, so the whole row slides.
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup g = (ViewGroup) row;
            return g.getChildAt(g.getChildCount() - 1);
        }
        return row;
    }
}
