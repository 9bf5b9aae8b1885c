/*
 * Scales dst about its center by the larger of the src/dst width and height ratios, then moves its
 * center onto src's, so dst ends up covering src.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class CenterCropMatrix implements MatrixProvider {
    private final Matrix getMatrix;

    public CenterCropMatrix(RectF src, RectF dst) {
        MethodCollector.i(1419);
        float fitScale = Math.min(src.width() / dst.width(), src.height() / dst.height());
        float dx = src.centerX() - dst.centerX();
        float dy = src.centerY() - dst.centerY();
        Matrix matrix = new Matrix();
        this.getMatrix = matrix;
        // src 400x200 and dst 100x100 give max(4, 2) = 4, so dst grows to 400x400 around src's
        // center.
        float max = Math.max(src.width() / dst.width(), src.height() / dst.height());
        matrix.setScale(max, max, dst.centerX(), dst.centerY());
        matrix.postTranslate(dx, dy);
        MethodCollector.o(1419);
    }

    @Override // com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.MatrixProvider
    public Matrix getSources() {
        return this.getMatrix;
    }
}
