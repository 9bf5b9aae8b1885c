/*
 * Pure translation that moves dst's center onto src's center, leaving size and shape unchanged.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class CenterTranslateMatrix implements MatrixProvider {
    private final Matrix matrix;

    public CenterTranslateMatrix(RectF src, RectF dst) {
        MethodCollector.i(1425);
        // The offset is src minus dst, so argument order matters: dst centered at 50,50 and src at
        // 200,100 give a shift of 150,50.
        float dx = src.centerX() - dst.centerX();
        float dy = src.centerY() - dst.centerY();
        Matrix matrix2 = new Matrix();
        this.matrix = matrix2;
        matrix2.postTranslate(dx, dy);
        MethodCollector.o(1425);
    }

    @Override // com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.MatrixProvider
    public Matrix getSources() {
        return this.matrix;
    }
}
