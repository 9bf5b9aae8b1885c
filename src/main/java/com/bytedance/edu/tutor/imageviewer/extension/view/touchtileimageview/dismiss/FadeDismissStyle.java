/*
 * Maps a vertical pull on an image to fade and scale values, measured as a fraction of the view
 * height and capped at 1. matchesMatrix accepts any matrix and records its scale as the base, so
 * it has to run before computeDismissScale; until then the base is 0.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.dismiss;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.PullDownToDismissStyle;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.FloatCompare;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixHelper;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixStateBase;

public class FadeDismissStyle extends MatrixStateBase {
    /**
     * Scale of the matrix last passed to matchesMatrix.
     */
    private float baseScale;

    public FadeDismissStyle() {
        // No matrix yet; matchesMatrix sets it.
        super(null);
    }

    @Override
    public boolean matchesMatrix(Matrix newMatrix) {
        this.matrix = newMatrix;
        baseScale = MatrixHelper.getScale(matrix);
        return true;
    }

    // Interpolates from the base scale towards the target scale by the pulled fraction of the view height
    @Override
    public float computeDismissScale(float screenWidth, float screenHeight, RectF drawRect, RectF viewRect, float moveY) {
        float k = viewRect.height() * 1.0f;
        // Example: base 1, screenHeight 2, view height 1000 and moveY -500 give 1 + 1 × 0.5 = 1.5;
        // any pull of 1000 or more gives screenHeight.
        return baseScale + (screenHeight - baseScale) * Math.min(1.0f, Math.abs(moveY) / k);
    }

    @Override
    public float computeScale(float screenWidth, float screenHeight, RectF drawRect, RectF viewRect, float moveY) {
        float k = viewRect.height() * 1.0f;
        // Example: view height 1000 and moveY 300 give 0.7; a pull of the full height or more
        // gives 0.
        return 1 - Math.min(1.0f, Math.abs(moveY) / k);
    }

    // Dismiss once the pull reaches 20% of the view height
    @Override
    public boolean canPullDownToDismiss(PullDownToDismissStyle pullDownToDismissStyle, float currentScale, RectF drawRect, RectF viewRect, float moveY) {
        // Example: a view height of 1000 needs |moveY| of 200 or more, or nearly equal to 200.
        return FloatCompare.greaterOrNearlyEqual(Math.abs(moveY), viewRect.height() * 0.2f);
    }
}
