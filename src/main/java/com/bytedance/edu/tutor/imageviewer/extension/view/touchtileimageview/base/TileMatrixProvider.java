/*
 * Contract for objects that build image-to-view transform matrices per rotation and choose zoom
 * targets. Both implementations shown treat init's first rect as the image bounds and the second
 * as the view bounds. Both need init before any other call, and both let applyScale change what
 * adjustMatrix and getBestMatrix return.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.base;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.ImageRotateDegrees;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixStateBase;

public interface TileMatrixProvider {
    MatrixStateBase[] getSources();

    Matrix[] getAllMatrices(ImageRotateDegrees imageRotateDegrees);

    MatrixStateBase getMatrixSource(ImageRotateDegrees imageRotateDegrees);

    Matrix adjustMatrix(Matrix matrix, ImageRotateDegrees imageRotateDegrees);

    Matrix getNormalMatrix(ImageRotateDegrees imageRotateDegrees);

    Matrix getBestMatrix(ImageRotateDegrees imageRotateDegrees);

    Matrix getMatrix(ImageRotateDegrees imageRotateDegrees);

    void init(RectF rectF, RectF rectF2);

    void applyScale(Matrix matrix);
}
