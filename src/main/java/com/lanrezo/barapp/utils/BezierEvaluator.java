/*
 * Cubic Bézier evaluator for animating a PointF: the two control points are fixed at construction,
 * while the start point, end point and fraction come from each evaluate call. Each call returns a
 * new PointF.
 */
package com.lanrezo.barapp.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

// 三阶贝塞尔曲线估值器：以起点、两个控制点和终点计算 time 时刻所在的点
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float time, PointF startFrame, PointF endFrame) {
        // timeLeft is 1 − t. At t = 0.5 the four weights (1−t)³, 3(1−t)²t, 3(1−t)t² and t³ are
        // 0.125, 0.375, 0.375 and 0.125, so the two control points pull hardest at mid-curve. At t
        // = 0 the result equals startFrame, and at t = 1 it equals endFrame.
        float timeLeft = 1.0f - time;
        PointF point = new PointF();//结果

        point.x = timeLeft * timeLeft * timeLeft * (startFrame.x)
                + 3 * timeLeft * timeLeft * time * (pointF1.x)
                + 3 * timeLeft * time * time * (pointF2.x)
                + time * time * time * (endFrame.x);

        point.y = timeLeft * timeLeft * timeLeft * (startFrame.y)
                + 3 * timeLeft * timeLeft * time * (pointF1.y)
                + 3 * timeLeft * time * time * (pointF2.y)
                + time * time * time * (endFrame.y);
        return point;
    }

}
