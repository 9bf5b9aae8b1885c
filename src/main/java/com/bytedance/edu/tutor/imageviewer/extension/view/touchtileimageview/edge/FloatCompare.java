package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge;

import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * Two tolerances: the plain methods treat values less than 1 apart as equal, and the Precise ones
 * use 0.001. Any comparison involving NaN returns false.
 */
public class FloatCompare {
    public static boolean nearlyEquals(float f, float f2) {
        MethodCollector.i(1430);
        boolean z = Math.abs(f - f2) < 1.0f;
        MethodCollector.o(1430);
        return z;
    }

    public static boolean greaterOrNearlyEqual(float f, float f2) {
        MethodCollector.i(1524);
        boolean z = f >= f2 || nearlyEquals(f, f2);
        MethodCollector.o(1524);
        return z;
    }

    /**
     * Strict variants exclude the near band; 5.5 against 5 is not strictlyGreater because they
     * differ by less than 1.
     */
    public static boolean strictlyGreater(float f, float f2) {
        MethodCollector.i(1620);
        boolean z = f > f2 && !nearlyEquals(f, f2);
        MethodCollector.o(1620);
        return z;
    }

    public static boolean lessOrNearlyEqual(float f, float f2) {
        MethodCollector.i(1710);
        boolean z = f <= f2 || nearlyEquals(f, f2);
        MethodCollector.o(1710);
        return z;
    }

    public static boolean strictlyLess(float f, float f2) {
        MethodCollector.i(1786);
        boolean z = f < f2 && !nearlyEquals(f, f2);
        MethodCollector.o(1786);
        return z;
    }

    public static boolean nearlyEqualsPrecise(float f, float f2) {
        MethodCollector.i(1864);
        boolean z = Math.abs(f - f2) < 0.001f;
        MethodCollector.o(1864);
        return z;
    }

    public static boolean strictlyGreaterPrecise(float f, float f2) {
        MethodCollector.i(1927);
        boolean z = f > f2 && !nearlyEqualsPrecise(f, f2);
        MethodCollector.o(1927);
        return z;
    }

    public static boolean lessOrPreciseEqual(float f, float f2) {
        MethodCollector.i(1987);
        boolean z = f <= f2 || nearlyEqualsPrecise(f, f2);
        MethodCollector.o(1987);
        return z;
    }

    public static boolean strictlyLessPrecise(float f, float f2) {
        MethodCollector.i(2053);
        boolean z = f < f2 && !nearlyEqualsPrecise(f, f2);
        MethodCollector.o(2053);
        return z;
    }
}
