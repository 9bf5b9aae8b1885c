/*
 * Turns a dst rectangle by 90 degrees and places it into src, and picks prepared 0 or 90 degree
 * matrices by an ImageRotateDegrees value. The three rotated builders rotate dst about the origin
 * and shift it so its top-left sits at the origin with width and height swapped. Each then appends
 * a fit, crop or centering MatrixProvider built against that swapped rectangle.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.ImageRotateDegrees;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.CenterFitMatrix;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.CenterCropMatrix;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.CenterTranslateMatrix;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.MatrixProvider;
import com.bytedance.frameworks.apm.trace.MethodCollector;

public class RotatedFitMatrices {
    public static MatrixProvider rotatedCenterFit(final RectF src, RectF dst) {
        MethodCollector.i(1427);
        final Matrix matrix = new Matrix();
        // The rotation is about the origin, so the rotated dst lands at negative x and must be
        // moved back before fitting.
        matrix.postRotate(90.0f);
        RectF rotated = new RectF(dst);
        // For dst 0,0,100,50 the mapped copy is -50,0,0,100; dst itself is untouched because it
        // was copied first.
        matrix.mapRect(rotated);
        // Shifting by 50,0 gives 0,0,50,100, the same height-by-width rect the fit step below is
        // built for.
        matrix.postTranslate(-rotated.left, -rotated.top);
        // postConcat applies the fit after the rotation, so src is compared with the turned dst,
        // not the original.
        matrix.postConcat(new CenterFitMatrix(src, new RectF(0.0f, 0.0f, dst.height(), dst.width())).getSources());
        // Captures the finished matrix; mutating what getSources returns changes the result of
        // every later call.
        MatrixProvider provider = new MatrixProvider() {
            @Override // com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.MatrixProvider
            public Matrix getSources() {
                return matrix;
            }
        };
        MethodCollector.o(1427);
        return provider;
    }

    public static MatrixProvider rotatedCenterCrop(final RectF src, RectF dst) {
        MethodCollector.i(1522);
        final Matrix matrix = new Matrix();
        matrix.postRotate(90.0f);
        RectF rotated = new RectF(dst);
        matrix.mapRect(rotated);
        matrix.postTranslate(-rotated.left, -rotated.top);
        // Same rotate-and-shift steps as rotatedCenterFit, followed by a cover scale that fills
        // src with the turned dst.
        matrix.postConcat(new CenterCropMatrix(src, new RectF(0.0f, 0.0f, dst.height(), dst.width())).getSources());
        MatrixProvider provider = new MatrixProvider() {
            @Override // com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.MatrixProvider
            public Matrix getSources() {
                return matrix;
            }
        };
        MethodCollector.o(1522);
        return provider;
    }

    public static MatrixProvider rotatedTranslate(final RectF src, RectF dst) {
        MethodCollector.i(1617);
        final Matrix matrix = new Matrix();
        matrix.postRotate(90.0f);
        RectF rotated = new RectF(dst);
        matrix.mapRect(rotated);
        matrix.postTranslate(-rotated.left, -rotated.top);
        // The turned dst is only re-centred on src and keeps its size.
        matrix.postConcat(new CenterTranslateMatrix(src, new RectF(0.0f, 0.0f, dst.height(), dst.width())).getSources());
        MatrixProvider provider = new MatrixProvider() {
            @Override // com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.MatrixProvider
            public Matrix getSources() {
                return matrix;
            }
        };
        MethodCollector.o(1617);
        return provider;
    }

    /**
     * Passes its arguments straight to computeRotatedMatrix, as rotateMatrixReverse and
     * rotateMatrixCompose also do, so all three return equal matrices for equal inputs.
     */
    public static Matrix rotateMatrix(Matrix matrix, Matrix matrix2, RectF rectF, ImageRotateDegrees rotateDegrees) {
        MethodCollector.i(1708);
        Matrix computeRotatedMatrix = computeRotatedMatrix(matrix, matrix2, rectF, rotateDegrees);
        MethodCollector.o(1708);
        return computeRotatedMatrix;
    }

    public static Matrix rotateMatrixReverse(Matrix matrix, Matrix matrix2, RectF rectF, ImageRotateDegrees rotateDegrees) {
        MethodCollector.i(1783);
        Matrix computeRotatedMatrix = computeRotatedMatrix(matrix, matrix2, rectF, rotateDegrees);
        MethodCollector.o(1783);
        return computeRotatedMatrix;
    }

    public static Matrix rotateMatrixCompose(Matrix matrix, Matrix matrix2, RectF rectF, ImageRotateDegrees rotateDegrees) {
        MethodCollector.i(1861);
        Matrix computeRotatedMatrix = computeRotatedMatrix(matrix, matrix2, rectF, rotateDegrees);
        MethodCollector.o(1861);
        return computeRotatedMatrix;
    }

    // 180 and 270 degrees reuse the 0 and 90 degree matrices, turned by 180 degrees around the mapped rect's center
    public static Matrix computeRotatedMatrix(Matrix matrix, Matrix matrix2, RectF rectF, ImageRotateDegrees rotateDegrees) {
        Matrix matrix3;
        MethodCollector.i(1926);
        // Each branch works on a copy, leaving both input matrices unchanged; a null rotateDegrees
        // throws NullPointerException.
        switch (rotateDegrees) {
            case ROTATE_NORMAL:
                matrix3 = new Matrix(matrix);
                break;
            case ROTATE_90:
                matrix3 = new Matrix(matrix2);
                break;
            case ROTATE_180: {
                matrix3 = new Matrix(matrix);
                RectF rectF2 = new RectF();
                // rectF is mapped through the copy first so the turn happens around where the copy
                // places that rect; turning by 180 about its center leaves the rect's bounds where
                // they were.
                matrix3.mapRect(rectF2, rectF);
                matrix3.postRotate(180.0f, rectF2.centerX(), rectF2.centerY());
                break;
            }
            case ROTATE_270: {
                matrix3 = new Matrix(matrix2);
                RectF rectF3 = new RectF();
                matrix3.mapRect(rectF3, rectF);
                matrix3.postRotate(180.0f, rectF3.centerX(), rectF3.centerY());
                break;
            }
            default: {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("unknown imageRotateDegrees");
                // Closes the MethodCollector.i call before throwing, so each exit has a matching
                // o.
                MethodCollector.o(1926);
                throw illegalArgumentException;
            }
        }
        MethodCollector.o(1926);
        return matrix3;
    }
}
