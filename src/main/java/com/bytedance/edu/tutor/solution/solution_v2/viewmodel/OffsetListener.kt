/*
 * Callback that receives a new vertical offset together with its limit whenever the offset
 * changes.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

interface OffsetListener {
    fun onOffsetChanged(offsetY: Float, limit: Float)
}
