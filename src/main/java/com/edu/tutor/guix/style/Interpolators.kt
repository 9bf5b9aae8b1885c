package com.edu.tutor.guix.style

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.core.view.animation.PathInterpolatorCompat

/**
 * description: 插值器
 */
object Interpolators {

    /** The object itself, as its callers reach it. */
    val instance: Interpolators
        get() = this

    /**
     * 线性插值器（等比例变化）
     */
    fun linearInterpolator(): Interpolator {
        return LinearInterpolator()
    }

    /**
     * 标准插值器（先加速后减速）
     */
    fun standardInterpolator(): Interpolator {
        return PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f)
    }

    /**
     * 强调式插值器（先快后慢，强调结果）
     * 三次函数
     */
    fun emphasizedInterpolator(): Interpolator {
        // Control points (0.34, 0.69) and (0.1, 1) make the curve climb steeply at first and
        // flatten near the end.
        return PathInterpolatorCompat.create(0.34f, 0.69f, 0.1f, 1f)
    }

    /**
     * 超出式插值器（先超出目标值再回弹）
     */
    fun overshootInterpolator(): Interpolator {
        // The first control Y of 1.3 is above 1, so the output passes 1 mid-animation and settles
        // back to 1 at the end.
        return PathInterpolatorCompat.create(0.3f, 1.3f, 0.3f, 1f)
    }

    /**
     * 缓出插值器（先快后慢）
     */
    fun easeOutInterpolator(): Interpolator {
        return PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f)
    }

    /**
     * 自定义三次贝塞尔插值器，用于控制动画的进度曲线
     * @param controlX1 控制点1的X坐标
     * @param controlY1 控制点1的Y坐标
     * @param controlX2 控制点2的X坐标
     * @param controlY2 控制点2的Y坐标
     * @return 一个实现了Interpolator接口的三次贝塞尔插值器
     */
    fun cubicBezier(
        controlX1: Float,
        controlY1: Float,
        controlX2: Float,
        controlY2: Float
    ): Interpolator {
        // The curve always runs from (0, 0) to (1, 1); callers supply only the two control points.
        return PathInterpolatorCompat.create(controlX1, controlY1, controlX2, controlY2)
    }

}
