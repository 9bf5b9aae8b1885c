package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator2 implements TypeEvaluator {
    private Rect reuseRect;

    @Override // android.animation.TypeEvaluator
    public Object evaluate(float f, Object obj, Object obj2) {
        return interpolateRect(f, (Rect) obj, (Rect) obj2);
    }

    public RectEvaluator2() {
    }

    public RectEvaluator2(Rect rect) {
        this.reuseRect = rect;
    }

    /**
     * Each edge is truncated toward zero; left going from 0 to 10 at f=0.35 gives 3. With a reuse
     * rect, the same instance is returned and overwritten on every call.
     */
    public Rect interpolateRect(float f, Rect rect, Rect rect2) {
        int i = rect.left + ((int) ((rect2.left - rect.left) * f));
        int i2 = rect.top + ((int) ((rect2.top - rect.top) * f));
        int i3 = rect.right + ((int) ((rect2.right - rect.right) * f));
        int i4 = rect.bottom + ((int) ((rect2.bottom - rect.bottom) * f));
        Rect rect3 = this.reuseRect;
        if (rect3 == null) {
            return new Rect(i, i2, i3, i4);
        }
        rect3.set(i, i2, i3, i4);
        return this.reuseRect;
    }
}
