/*
 * Blends two android.graphics.Matrix values entry by entry for an animator. evaluate casts both
 * endpoints and delegates to interpolateMatrix, which works in two reused nine-float buffers and
 * one reused Matrix.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class MatrixEvaluator implements TypeEvaluator {
    private float[] endValues;
    private float[] startValues;
    /**
     * The same Matrix is handed back from every call, so each result is overwritten by the next
     * evaluation; callers that keep one must copy it.
     */
    private Matrix tempMatrix;

    @Override // android.animation.TypeEvaluator
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        MethodCollector.i(1552);
        Matrix interpolateMatrix = interpolateMatrix(fraction, (Matrix) startValue, (Matrix) endValue);
        MethodCollector.o(1552);
        return interpolateMatrix;
    }

    public MatrixEvaluator() {
        MethodCollector.i(1434);
        this.startValues = new float[9];
        this.endValues = new float[9];
        this.tempMatrix = new Matrix();
        MethodCollector.o(1434);
    }

    public Matrix interpolateMatrix(float fraction, Matrix startMatrix, Matrix endMatrix) {
        MethodCollector.i(1460);
        // Both matrices are read fresh on each call, so the buffers carry no state between
        // evaluations; startMatrix and endMatrix themselves are only read.
        startMatrix.getValues(this.startValues);
        endMatrix.getValues(this.endValues);
        for (int i = 0; i < 9; i++) {
            float[] fArr = this.endValues;
            float endValue = fArr[i];
            float[] fArr2 = this.startValues;
            // endValues is overwritten in place by the blend, one entry at a time; fraction=0.25 between
            // 0 and 8 gives 2.
            fArr[i] = fArr2[i] + ((endValue - fArr2[i]) * fraction);
        }
        this.tempMatrix.setValues(this.endValues);
        Matrix matrix3 = this.tempMatrix;
        MethodCollector.o(1460);
        return matrix3;
    }
}
