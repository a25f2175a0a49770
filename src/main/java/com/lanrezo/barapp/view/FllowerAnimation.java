/*
 * startAnimation picks random starts, ends, control points and delays for ten flowers, then a
 * three-second ValueAnimator stores its fraction in progress and redraws; onDraw places each
 * flower by evaluating its BezierEvaluator at a per-flower rescaled time. It must run after
 * layout, since every position comes from the view's current width and height.
 */
package com.lanrezo.barapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.lanrezo.barapp.utils.BezierEvaluator;

import java.util.Random;

/**
 * Flowers that rise from the bottom of the view to its top along random Bezier curves and fade
 * out, played when a gift has been sent.
 */
public class FllowerAnimation extends View {

    private static final int COUNT = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final PointF[] starts = new PointF[COUNT], ends = new PointF[COUNT];
    private final BezierEvaluator[] paths = new BezierEvaluator[COUNT];
    private final float[] delays = new float[COUNT];
    /**
     * -1 means no animation is running, and onDraw then draws nothing.
     */
    private float progress = -1;

    public FllowerAnimation(Context context) {
        super(context);
    }

    public void startAnimation() {
        float w = getWidth(), h = getHeight();
        for (int i = 0; i < COUNT; i++) {
            // Starts sit on the bottom edge, within an eighth of the width either side of the
            // centre.
            starts[i] = new PointF(w / 2 + (random.nextFloat() - 0.5f) * w / 4, h);
            ends[i] = new PointF(random.nextFloat() * w, 0);
            paths[i] = new BezierEvaluator(new PointF(random.nextFloat() * w, h * 3 / 4),
                    new PointF(random.nextFloat() * w, h / 4));
            // Each delay is up to 0.3 of the run, so the flowers leave at different times.
            delays[i] = random.nextFloat() * 0.3f;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                // Reset to -1 on the last frame so the flowers vanish instead of staying at the
                // top.
                progress = a.getAnimatedFraction() >= 1 ? -1 : a.getAnimatedFraction();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress < 0) {
            return;
        }
        float r = 8 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < COUNT; i++) {
            // Rescales the run so each flower still goes from 0 to 1: delay 0.2 at progress 0.6
            // gives t = 0.4 / 0.8 = 0.5.
            float t = (progress - delays[i]) / (1 - delays[i]);
            if (t < 0) {
                continue;
            }
            PointF p = paths[i].evaluate(t, starts[i], ends[i]);
            // Opacity falls linearly, from 255 at t = 0 to 0 at t = 1.
            int alpha = (int) (255 * (1 - t));
            paint.setColor(Color.argb(alpha, 255, 105, 180));
            // Five pink circles 72 degrees apart around a gold centre form the petals.
            for (int k = 0; k < 5; k++) {
                double a = Math.PI * 2 * k / 5;
                canvas.drawCircle(p.x + (float) Math.cos(a) * r, p.y + (float) Math.sin(a) * r, r, paint);
            }
            paint.setColor(Color.argb(alpha, 255, 215, 0));
            canvas.drawCircle(p.x, p.y, r * 0.7f, paint);
        }
    }
}
