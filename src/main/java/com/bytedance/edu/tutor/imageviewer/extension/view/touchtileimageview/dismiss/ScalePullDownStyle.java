/*
 * Turns the scale reached by a two-finger pinch into a progress value and a dismiss decision. The
 * progress is measured against the scale the matrix had at construction. computeScale returns a
 * value from 0 to 1, while canPullDownToDismiss compares against the matrix's scale read at call
 * time.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.dismiss;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.PullDownToDismissStyle;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.FloatCompare;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixHelper;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixStateBase;
import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * 双指下拉缩小样式
 */
public class ScalePullDownStyle extends MatrixStateBase {
    //缩放倍数
    private float fitScale;
    //最小缩放界限
    private float halfFitScale;


    /**
     * Both limits are fixed here from the matrix as it is at construction and do not change later.
     */
    public ScalePullDownStyle(Matrix matrix) {
        super(matrix);
        MethodCollector.i(1445);
        fitScale = MatrixHelper.getScale(matrix);
        halfFitScale = fitScale * 0.5f;
        MethodCollector.o(1445);
    }

    @Override
    public float computeScale(float diff, float k, RectF drawRect, RectF viewRect, float moveY) {
        MethodCollector.i(1452);
        // The lower limit is the larger of half the initial scale and k.
        final float minScale = Math.max(halfFitScale, k);
        // 不大于下限时返回 0
        if (FloatCompare.lessOrPreciseEqual(diff, minScale)) {
            MethodCollector.o(1452);
            return 0.f;
        }
        // 大于初始缩放时返回 1
        if (FloatCompare.strictlyGreaterPrecise(diff, fitScale)) {
            MethodCollector.o(1452);
            return 1.f;
        }
        // 其余情况按相对下限的偏移比例计算
        float percent = (diff - minScale) / minScale;
        // Example: fitScale 2 and k 0.5 give minScale 1; diff 1.5 gives (1.5 - 1) / 1 = 0.5.
        // Because diff lies above minScale and at most fitScale here, the result stays between 0
        // and 1.
        float scalePercent = Math.abs(percent);
        MethodCollector.o(1452);
        return scalePercent;
    }

    // 当前缩放不超过初始缩放的 0.8 倍时可下拉关闭
    @Override
    public boolean canPullDownToDismiss(PullDownToDismissStyle dismissStyle, float diff, RectF mVerMoveDis, RectF diffCoefficient, float viewRect) {
        MethodCollector.i(1544);
        // Reads the matrix's scale at call time, not the fitScale saved in the constructor; a
        // matrix scale of 2 gives a threshold of 1.6.
        float scale = 0.8f * MatrixHelper.getScale(matrix);
        boolean result = FloatCompare.lessOrPreciseEqual(diff, scale);
        MethodCollector.o(1544);
        return result;
    }


}
