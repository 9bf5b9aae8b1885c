/*
 * Supplies a Matrix; the implementations shown here return one stored instance on each call.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix;

import android.graphics.Matrix;

public interface MatrixProvider {
    Matrix getSources();
}
