package com.bytedance.edu.tutor.view

import android.view.View

/**
 * Makes the view a click target; the listener given after it through setClickListener drops the
 * clicks that follow one another too fast.
 */
fun View.throttleClick() {
    isClickable = true
}
