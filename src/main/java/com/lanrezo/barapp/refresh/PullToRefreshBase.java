/*
 * Implements pull-to-refresh by scrolling this whole layout, not the child: a negative scroll Y
 * reveals the header and a positive one reveals the footer. onInterceptTouchEvent records the down
 * point and takes over the gesture once checkDragStart sees a vertical pull that the mode and the
 * subclass's edge checks allow. onTouchEvent then follows the finger at half speed and switches
 * the label between its pull and release text. A release past the loading height calls
 * startRefresh, and only onRefreshComplete clears the refreshing state.
 */
package com.lanrezo.barapp.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a loading header, the refreshable view and a loading footer.
 * The header and footer sit outside the visible area (negative padding) until the user pulls the
 * view down at its top or up at its bottom; releasing after a full header/footer height starts a
 * refresh and calls the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * allowsStart and allowsEnd are checked for each direction in checkDragStart; DISABLED is
         * rejected earlier, in both touch handlers.
         */
        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    /**
     * 60 dp in pixels. A pull must reach this distance to trigger a refresh, and the layout stays
     * scrolled by this much during one.
     */
    private final int loadingHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private boolean refreshing;
    private boolean dragging;
    /** True while pulling down from the start, false while pulling up from the end. */
    private boolean fromStart;
    private float initX;
    private float initY;
    /**
     * Kept so that a new scroll animation can cancel one that is still running.
     */
    private ValueAnimator animator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        loadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, "下拉刷新", "松开刷新");
        footer = new LoadingLayout(context, "上拉加载更多", "松开加载更多");
        // Called from this constructor, so a subclass implementation runs before the subclass's
        // own fields are initialised and must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // A height of 0 with weight 1 makes the view take all the space left after the header and
        // footer.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // Negative padding equal to the loading height pushes the header and footer just outside
        // the layout's bounds, so at scroll 0 only the refreshable view shows.
        setPadding(0, -loadingHeight, 0, -loadingHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very first row at its top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very last row at its bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Setting one kind of listener clears the other, so only one is called per refresh.
        this.listener = listener;
        this.listener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
        this.listener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        // Both labels are reset because either end may have been refreshing.
        refreshing = false;
        header.setState(LoadingLayout.PULL);
        footer.setState(LoadingLayout.PULL);
        smoothScrollTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or disabled, every event goes to the child untouched.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            initX = ev.getX();
            initY = ev.getY();
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !dragging) {
            checkDragStart(ev);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // Returning true once a drag has started takes the rest of the gesture from the child and
        // sends it to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initX = ev.getX();
                initY = ev.getY();
                dragging = false;
                // Claiming the down event keeps this view receiving the gesture when no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkDragStart(ev);
                }
                if (dragging) {
                    // The pull moves at half the finger's speed. Example: a 300 px pull from initY
                    // gives 150, so a pull from the start scrolls to -150; with a 150 px loading
                    // height the header switches to its release label. Movement back past the
                    // drag's start point is clamped to 0, so a pull from the start never reveals
                    // the footer.
                    float pulled = (ev.getY() - initY) / 2;
                    int scroll = fromStart ? (int) -Math.max(0, pulled) : (int) Math.max(0, -pulled);
                    scrollTo(0, scroll);
                    (fromStart ? header : footer).setState(Math.abs(scroll) >= loadingHeight
                            ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Uses the actual scroll, so releasing short of one loading height just slides
                    // the layout back.
                    if (Math.abs(getScrollY()) >= loadingHeight) {
                        startRefresh();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void checkDragStart(MotionEvent ev) {
        float dy = ev.getY() - initY;
        // A pull starts only after the finger has moved more than the touch slop, and more
        // vertically than horizontally; horizontal moves stay with the child.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - initX)) {
            return;
        }
        // A downward move can only start a pull from the start, and an upward move only from the
        // end. Each needs the mode to allow it and the child to be scrolled to that edge.
        if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
            fromStart = true;
            dragging = true;
        } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
            fromStart = false;
            dragging = true;
        }
        if (dragging) {
            // Measuring from here rather than from the down point starts the pull at 0 instead of
            // jumping by the slop.
            initY = ev.getY();
        }
    }

    private void startRefresh() {
        refreshing = true;
        (fromStart ? header : footer).setState(LoadingLayout.REFRESHING);
        // Keeps the layout scrolled by exactly one loading height, so the spinner stays visible
        // until onRefreshComplete.
        smoothScrollTo(fromStart ? -loadingHeight : loadingHeight);
        // A plain listener gets every refresh; the two-method listener is told which end was
        // pulled.
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null) {
            if (fromStart) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (animator != null) {
            animator.cancel();
        }
        // Animates from the current scroll, so a release during a pull or an interrupted animation
        // carries on from where the view is.
        animator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                scrollTo(0, (Integer) a.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** The header or footer: a spinner and a label that follows the pull state. */
    static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        /**
         * States for setState: PULL before the threshold, RELEASE past it and REFRESHING while the
         * refresh runs. Only REFRESHING shows the spinner.
         */
        static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
        private final ProgressBar progress;
        private final TextView label;
        private final TextView subLabel;
        private CharSequence pullLabel, releaseLabel, refreshingLabel = "正在加载...";

        LoadingLayout(Context context, CharSequence pull, CharSequence release) {
            super(context);
            setGravity(Gravity.CENTER);
            pullLabel = pull;
            releaseLabel = release;
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(GONE);
            addView(progress);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
            label = new TextView(context);
            subLabel = new TextView(context);
            subLabel.setTextSize(12);
            subLabel.setVisibility(GONE);
            texts.addView(label);
            texts.addView(subLabel);
            addView(texts);
            // Starts in the pull state, so the label has text before the first drag.
            setState(PULL);
        }

        void setState(int state) {
            progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
            label.setText(state == PULL ? pullLabel : state == RELEASE ? releaseLabel : refreshingLabel);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence text) {
            subLabel.setText(text);
            // The second line takes space only when it has text; null or empty text hides it.
            subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            progress.setIndeterminateDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence text) {
            // The label setters only store the text; it shows on the next setState call.
            pullLabel = text;
        }

        @Override
        public void setRefreshingLabel(CharSequence text) {
            refreshingLabel = text;
        }

        @Override
        public void setReleaseLabel(CharSequence text) {
            releaseLabel = text;
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            label.setTypeface(tf);
            subLabel.setTypeface(tf);
        }
    }
}
