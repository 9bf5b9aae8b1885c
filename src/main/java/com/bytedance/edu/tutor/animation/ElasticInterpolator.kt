package com.bytedance.edu.tutor.animation

import android.view.animation.BaseInterpolator
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

/**
 * Elastic ease-out curve: f(x) = 2^(-10x) * sin[ (x - p/4)(2*PI)/p ] + 1, where p is the period.
 */
class ElasticInterpolator(private var period: Float = 0.5f) : BaseInterpolator() {

    /**
     * At 1 the formula with p = 0.5 gives 1 - 2^-10 ≈ 0.999, so the endpoints are returned
     * exactly. Between them the curve overshoots above 1.
     */
    override fun getInterpolation(input: Float): Float {
        return if (input == 0f || input == 1f) input else
            (2.0.pow((-10 * input).toDouble()) * sin((input - period / 4.0) * (2 * PI) / period) + 1).toFloat()
    }
}
