/*
 * Builds a cover-scaling matrix between rectangles and reads a Drawable's intrinsic size as
 * bounds.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class MatrixUtils {
    public static Matrix createFillMatrix(RectF rectF, RectF rectF2) {
        MethodCollector.i(1433);
        // The larger ratio makes rectF cover rectF2: 100x50 into 200x200 gives max(2, 4) = 4, or
        // 400x200, and then the centers are aligned.
        float max = Math.max(rectF2.width() / rectF.width(), rectF2.height() / rectF.height());
        Matrix matrix = new Matrix();
        matrix.setScale(max, max, rectF.centerX(), rectF.centerY());
        matrix.postTranslate(rectF2.centerX() - rectF.centerX(), rectF2.centerY() - rectF.centerY());
        MethodCollector.o(1433);
        return matrix;
    }

    public static RectF getDrawableBounds(Drawable drawable) {
        MethodCollector.i(1526);
        // Drawables without an intrinsic size report -1, giving a rect that ends at -1.
        RectF rectF = new RectF(0.0f, 0.0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        MethodCollector.o(1526);
        return rectF;
    }
}
