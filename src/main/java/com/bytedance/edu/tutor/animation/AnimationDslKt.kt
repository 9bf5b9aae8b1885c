/*
 * Makes an AutoValueAnimator, runs the caller's block on it, then calls prepare. buildStarted also
 * starts it, so configuration always comes before prepare and start.
 */
package com.bytedance.edu.tutor.animation

fun build(creation: AutoValueAnimator.() -> Unit): AutoValueAnimator {
    return AutoValueAnimator().apply {
        creation()
        prepare()
    }
}

fun buildStarted(creation: AutoValueAnimator.() -> Unit): AutoValueAnimator {
    return AutoValueAnimator().apply {
        creation()
        prepare()
        start()
    }
}
