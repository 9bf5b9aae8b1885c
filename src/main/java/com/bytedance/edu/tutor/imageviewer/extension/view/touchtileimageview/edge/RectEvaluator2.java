package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator2 implements TypeEvaluator {
    private Rect reuseRect;

    @Override // android.animation.TypeEvaluator
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolateRect(fraction, (Rect) startValue, (Rect) endValue);
    }

    public RectEvaluator2() {
    }

    public RectEvaluator2(Rect rect) {
        this.reuseRect = rect;
    }

    /**
     * Each edge is truncated toward zero; left going from 0 to 10 at fraction=0.35 gives 3. With a reuse
     * rect, the same instance is returned and overwritten on every call.
     */
    public Rect interpolateRect(float fraction, Rect startRect, Rect endRect) {
        int left = startRect.left + ((int) ((endRect.left - startRect.left) * fraction));
        int top = startRect.top + ((int) ((endRect.top - startRect.top) * fraction));
        int right = startRect.right + ((int) ((endRect.right - startRect.right) * fraction));
        int bottom = startRect.bottom + ((int) ((endRect.bottom - startRect.bottom) * fraction));
        Rect rect3 = this.reuseRect;
        if (rect3 == null) {
            return new Rect(left, top, right, bottom);
        }
        rect3.set(left, top, right, bottom);
        return this.reuseRect;
    }
}
