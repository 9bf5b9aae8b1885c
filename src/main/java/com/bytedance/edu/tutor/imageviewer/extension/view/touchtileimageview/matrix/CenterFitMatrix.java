/*
 * Scales dst about its center by the smaller src/dst ratio, then moves its center onto src's, so
 * dst fits inside src.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class CenterFitMatrix implements MatrixProvider {
    private final Matrix matrix;

    public CenterFitMatrix(RectF src, RectF dst) {
        MethodCollector.i(1369);
        float fitScale = Math.min(src.width() / dst.width(), src.height() / dst.height());
        float dx = src.centerX() - dst.centerX();
        float dy = src.centerY() - dst.centerY();
        Matrix matrix2 = new Matrix();
        this.matrix = matrix2;
        // src 400x200 and dst 100x100 give min(4, 2) = 2: a 200x200 square centered in src, with
        // 100 units spare on each side horizontally.
        matrix2.setScale(fitScale, fitScale, dst.centerX(), dst.centerY());
        matrix2.postTranslate(dx, dy);
        MethodCollector.o(1369);
    }

    @Override // com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.MatrixProvider
    public Matrix getSources() {
        return this.matrix;
    }
}
