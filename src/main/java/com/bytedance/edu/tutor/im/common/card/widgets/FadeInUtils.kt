/*
 * Makes a view visible at zero alpha, then animates it to opaque after a delay; a null view does
 * nothing.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.view.View
import com.bytedance.edu.tutor.tools.show

fun fadeIn(view: View?, startDelay: Long = 250, duration: Long = 250) {
    view?.alpha = 0f
    view?.show()

    // 启动动画
    view?.animate()
        ?.alpha(1f)
        ?.setStartDelay(startDelay)
        ?.setDuration(duration)
        ?.start()
}
