/*
 * Callback for stretch deltas and for the end of a spring-back.
 */
package com.jalmeria.study.ad.behavior

interface OverscrollCallback {
    fun onStretch(dy: Int)
    fun onStretchEnd()
}
