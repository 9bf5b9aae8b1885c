/*
 * Measures a matrix's scale and compares two matrices entry by entry.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge;

import android.graphics.Matrix;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class MatrixHelper {
    public static float getScale(Matrix matrix) {
        MethodCollector.i(1362);
        float[] fArr = new float[9];
        matrix.getValues(fArr);
        // Length of the mapped x unit vector, so rotation is ignored: scale 2 turned 90 degrees
        // stores 0 and 2, giving 2.
        float sqrt = (float) Math.sqrt((fArr[0] * fArr[0]) + (fArr[3] * fArr[3]));
        MethodCollector.o(1362);
        return sqrt;
    }

    public static boolean matricesEqual(Matrix matrix, Matrix matrix2) {
        MethodCollector.i(1459);
        float[] fArr = new float[9];
        matrix.getValues(fArr);
        float[] fArr2 = new float[9];
        matrix2.getValues(fArr2);
        for (int i = 0; i < 9; i++) {
            // Entries, scale ones included, may differ by under 1.0, so scales 1.0 and 1.9 match.
            if (!FloatCompare.nearlyEquals(fArr[i], fArr2[i])) {
                MethodCollector.o(1459);
                return false;
            }
        }
        MethodCollector.o(1459);
        return true;
    }
}
