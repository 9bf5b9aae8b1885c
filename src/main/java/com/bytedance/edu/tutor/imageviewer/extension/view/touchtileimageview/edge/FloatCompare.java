/*
 * Static float comparisons with an absolute tolerance: the plain variants treat values less than
 * 1.0 apart as equal, and the Precise variants use 0.001. Every ordering method is built on the
 * matching equality test, and any NaN argument makes every method return false.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class FloatCompare {
    /**
     * The gap must be strictly under 1.0, so 3.0 and 3.9 are equal but 3.0 and 4.0 are not.
     */
    public static boolean nearlyEquals(float a, float b) {
        MethodCollector.i(1430);
        boolean result = Math.abs(a - b) < 1.0f;
        MethodCollector.o(1430);
        return result;
    }

    public static boolean greaterOrNearlyEqual(float a, float b) {
        MethodCollector.i(1524);
        // Returns true for 4.5 against 5.2, since they differ by only 0.7.
        boolean result = a >= b || nearlyEquals(a, b);
        MethodCollector.o(1524);
        return result;
    }

    public static boolean strictlyGreater(float a, float b) {
        MethodCollector.i(1620);
        // Being above b is not enough: 5.5 against 5.0 gives false because the gap is under 1.0.
        boolean result = a > b && !nearlyEquals(a, b);
        MethodCollector.o(1620);
        return result;
    }

    public static boolean lessOrNearlyEqual(float a, float b) {
        MethodCollector.i(1710);
        boolean result = a <= b || nearlyEquals(a, b);
        MethodCollector.o(1710);
        return result;
    }

    public static boolean strictlyLess(float a, float b) {
        MethodCollector.i(1786);
        boolean result = a < b && !nearlyEquals(a, b);
        MethodCollector.o(1786);
        return result;
    }

    public static boolean nearlyEqualsPrecise(float a, float b) {
        MethodCollector.i(1864);
        // Same test with a 0.001 tolerance, so 1.0 and 1.0005 are equal.
        boolean result = Math.abs(a - b) < 0.001f;
        MethodCollector.o(1864);
        return result;
    }

    public static boolean strictlyGreaterPrecise(float a, float b) {
        MethodCollector.i(1927);
        boolean result = a > b && !nearlyEqualsPrecise(a, b);
        MethodCollector.o(1927);
        return result;
    }

    public static boolean lessOrPreciseEqual(float a, float b) {
        MethodCollector.i(1987);
        boolean result = a <= b || nearlyEqualsPrecise(a, b);
        MethodCollector.o(1987);
        return result;
    }

    public static boolean strictlyLessPrecise(float a, float b) {
        MethodCollector.i(2053);
        boolean result = a < b && !nearlyEqualsPrecise(a, b);
        MethodCollector.o(2053);
        return result;
    }
}
