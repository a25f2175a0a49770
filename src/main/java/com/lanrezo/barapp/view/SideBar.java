/*
 * Drawing and touch both read the letter list afresh through letters(), so changes to the
 * fragment's static list show on the next draw. choose holds the highlighted index, set while a
 * finger is down and cleared on release.
 */
package com.lanrezo.barapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanrezo.barapp.fragment.FriendListFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The letter index beside the friend list. It shows the letters of
 * FriendListFragment.sortLetterList (all of # and A-Z while that is empty), one per equal slice of
 * its height, and reports the letter under the finger.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final List<String> ALL = Arrays.asList("#", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    private List<String> letters() {
        List<String> l = FriendListFragment.sortLetterList;
        // The fragment's static list is returned as it is and read on every draw and touch.
        return l.isEmpty() ? ALL : l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<String> l = letters();
        float slice = (float) getHeight() / l.size();
        for (int i = 0; i < l.size(); i++) {
            paint.setColor(i == choose ? Color.RED : Color.GRAY);
            // ascent is negative, so this centres the glyph vertically in its slice.
            canvas.drawText(l.get(i), getWidth() / 2f, slice * i + (slice - paint.ascent() - paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<String> l = letters();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (getHeight() > 0) {
            // Maps the finger's y to a slice: with height 540 and 27 letters, y = 100 gives 5,
            // "E". Out-of-range values from dragging above or below the bar are dropped by the
            // next check.
            int index = (int) (event.getY() / getHeight() * l.size());
            // The listener fires only when the finger crosses into a new slice, not on every move.
            if (index != choose && index >= 0 && index < l.size()) {
                choose = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(l.get(index));
                }
            }
        }
        invalidate();
        // Returns true so the view keeps receiving the move and up events of the gesture.
        return true;
    }
}
