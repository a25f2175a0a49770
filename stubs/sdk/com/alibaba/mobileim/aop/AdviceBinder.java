// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: binds a customisation class to a place of the kit's screens.
package com.alibaba.mobileim.aop;

import java.util.HashMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> ADVICES = new HashMap<>();

    /** advice needs a public (Pointcut) constructor. */
    public static void bindAdvice(PointCutEnum pointCut, Class<?> advice) {
        ADVICES.put(pointCut, advice);
    }

    /** A new instance of the advice bound to pointCut for the screen at, or null when none is bound. */
    public static <T> T advice(PointCutEnum pointCut, Pointcut at, Class<T> type) {
        Class<?> c = ADVICES.get(pointCut);
        if (c == null) {
            return null;
        }
        try {
            return type.cast(c.getConstructor(Pointcut.class).newInstance(at));
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + c, e);
        }
    }
}
