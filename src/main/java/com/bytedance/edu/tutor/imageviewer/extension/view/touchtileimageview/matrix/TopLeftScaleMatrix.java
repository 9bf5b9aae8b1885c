/*
 * Scales uniformly about the origin without any translation, so a dst anchored at 0,0 keeps its
 * top-left corner there.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class TopLeftScaleMatrix implements MatrixProvider {
    private final Matrix matrix;

    public TopLeftScaleMatrix(RectF src, RectF dst) {
        MethodCollector.i(1423);
        float f = Math.min(src.width() / dst.width(), src.height() / dst.height());
        float centerX = src.centerX() - dst.centerX();
        float centerY = src.centerY() - dst.centerY();
        Matrix matrix2 = new Matrix();
        this.matrix = matrix2;
        // The width ratio drives both axes and height is ignored: src 400 wide and dst 100 wide
        // give 4, so a 100x300 dst becomes 400x1200.
        matrix2.setScale(src.width() / dst.width(), src.width() / dst.width(), 0.0f, 0.0f);
        MethodCollector.o(1423);
    }

    @Override // com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.MatrixProvider
    public Matrix getSources() {
        return this.matrix;
    }
}
