/*
 * Abstract base that pairs a Matrix with scale and dismiss rules; subclasses must supply
 * computeScale and may override the defaults.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.PullDownToDismissStyle;

public abstract class MatrixStateBase {
    /**
     * Holds the reference passed in, not a copy, so later changes to that Matrix show here.
     */
    public Matrix matrix;

    public abstract float computeScale(float f, float f2, RectF rectF, RectF rectF2, float f3);

    public MatrixStateBase(Matrix matrix) {
        this.matrix = matrix;
    }

    public boolean matchesMatrix(Matrix matrix) {
        return MatrixHelper.matricesEqual(this.matrix, matrix);
    }

    public float computeFitScale(RectF rectF, RectF rectF2) {
        // -1 is returned when a subclass supplies no fit scale.
        return -1.0f;
    }

    public boolean canPullDownToDismiss(PullDownToDismissStyle pullDownToDismissStyle, float f, RectF rectF, RectF rectF2, float f2) {
        return false;
    }

    public float computeDismissScale(float f, float f2, RectF rectF, RectF rectF2, float f3) {
        return 1.0f;
    }
}
