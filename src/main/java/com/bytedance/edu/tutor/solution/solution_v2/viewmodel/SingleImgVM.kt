/*
 * Keeps pan, rotation, touch and zoom state for one image in a ViewModel, so the state outlives
 * configuration changes; scale, minScale and maxScale all start at 1.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.ViewModel

class SingleImgVM : ViewModel() {
    var offsetX: Int = 0
    var offsetY: Int = 0
    var rotation: Int = 0
    var startX: Float = 0f
    var startY: Float = 0f
    var touchX: Float = 0f
    var touchY: Float = 0f
    var lastDistance: Float = 0f
    var zoomMode: Int = 1
    var scaleX: Float = 1f
    var scaleY: Float = 1f
    var minScale: Float = 1f
    var maxScale: Float = 1f
}
