/*
 * Turns an ImageView into a zoomable picture by driving its image matrix. The shown matrix, draw,
 * is base then supp: base fits the drawable into the padded view, and supp collects the user's
 * zoom and pan. A scale detector handles pinches and a gesture detector handles drags, taps and
 * double taps. Every change to supp ends in apply, which centres the picture or pins it to the
 * view edges and then sets the matrix. update must run after the drawable or the view size
 * changes.
 */
package com.lanrezo.barapp.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom (1x to 3x), double-tap zoom, dragging of the zoomed picture and
 * tap reports. The picture is first fitted into the view, centred.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        /** x and y: where the tap fell, as fractions of the shown picture's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 3f;
    private final ImageView view;
    /**
     * draw is rebuilt from base and supp in each displayRect and apply call; it is scratch space,
     * not separate state.
     */
    private final Matrix base = new Matrix(), supp = new Matrix(), draw = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener tapListener;

    public PhotoViewAttacher(ImageView imageView) {
        view = imageView;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // s is the zoom relative to the fitted picture, and a step is skipped only
                        // if it would go further past a limit. At s = 3 a factor of 1.1 is ignored
                        // but 0.9 is applied; at s = 1 only factors above 1 pass.
                        float s = getScale(), f = d.getScaleFactor();
                        if ((s < MAX_SCALE || f < 1) && (s > 1 || f > 1)) {
                            supp.postScale(f, f, d.getFocusX(), d.getFocusY());
                            apply();
                        }
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!scaleDetector.isInProgress()) {
                    // dx and dy are the distance scrolled since the last callback, which runs
                    // opposite to the finger's movement, hence the negation.
                    supp.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin absorbs float error left after animating back to 1, so a fitted
                // picture zooms to 2 and any zoomed picture returns to 1.
                zoomTo(getScale() > 1.01f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    RectF r = displayRect();
                    if (r == null || r.isEmpty()) {
                        r = new RectF(0, 0, view.getWidth(), view.getHeight());
                    }
                    // Example: a picture shown from x = 100 with width 400 and a tap at x = 300
                    // gives 0.5. With no drawable, the view's own bounds are used instead.
                    tapListener.onPhotoTap(view, (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        tapListener = listener;
    }

    /** Fits a new picture or view size afresh and drops any zoom. */
    public void update() {
        Drawable d = view.getDrawable();
        // Content size without padding. With no drawable or a zero size, base stays the identity,
        // so the picture is drawn unscaled until a later update.
        int w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int h = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        base.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && w > 0 && h > 0) {
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        supp.reset();
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (v.getParent() != null) {
            // While the picture is zoomed, the parent may not take the gesture, so drags pan the
            // picture; at fit scale the parent can still scroll.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // Consumes every event so the detectors see the whole gesture.
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        // supp only receives uniform scales and translations, so its X scale is the zoom factor
        // over the fitted size.
        supp.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF displayRect() {
        Drawable d = view.getDrawable();
        if (d == null) {
            return null;
        }
        draw.set(base);
        draw.postConcat(supp);
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        draw.mapRect(rect);
        // The returned rect is a shared field that the next call overwrites.
        return rect;
    }

    /** Keeps the picture centred where it is smaller than the view and edge-to-edge otherwise. */
    private void apply() {
        RectF r = displayRect();
        if (r != null) {
            int w = view.getWidth(), h = view.getHeight();
            // Example for the width: a view of 1000 with a 600-wide picture at left 100 gives dx =
            // 200 - 100 = 100, which centres it. A 1500-wide picture at left 50 moves left by 50,
            // so no gap shows at the left edge.
            float dx = r.width() <= w ? (w - r.width()) / 2 - r.left
                    : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
            float dy = r.height() <= h ? (h - r.height()) / 2 - r.top
                    : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
            // The correction is kept in supp, so later gestures start from the corrected position.
            // draw is then rebuilt, because displayRect left the uncorrected product in it.
            supp.postTranslate(dx, dy);
            draw.set(base);
            draw.postConcat(supp);
        } else {
            draw.reset();
        }
        view.setImageMatrix(draw);
    }

    private void zoomTo(final float target, final float x, final float y) {
        final long start = System.currentTimeMillis();
        final float from = getScale();
        SDK16.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                // Runs for 200 ms. Each frame works out the absolute scale wanted now and divides
                // it by the current scale to get a relative factor. Example: going from 1 to 2, at
                // t = 0.5 the wanted scale is 1.5, so with a current scale of 1.2 the frame scales
                // by 1.25 about the tap point.
                float t = Math.min(1f, (System.currentTimeMillis() - start) / 200f);
                float f = (from + (target - from) * t) / getScale();
                supp.postScale(f, f, x, y);
                apply();
                // Reposts itself until t reaches 1, so the last frame computes its factor against
                // the exact target.
                if (t < 1) {
                    SDK16.postOnAnimation(view, this);
                }
            }
        });
    }
}
