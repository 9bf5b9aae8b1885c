package com.bytedance.edu.tutor.im.common.card.widgets

/**
 * Only onShow has a default body; implementers must supply onHide and onReset.
 */
interface LifecycleCallback {
    // called when the view is visible on the screen
    fun onShow() {}

    // called when the view goes outside the screen
    fun onHide()

    // called when the view has reset
    fun onReset()
}
