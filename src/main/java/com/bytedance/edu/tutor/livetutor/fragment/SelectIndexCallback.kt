/*
 * Forwards each selected index to the fragment's selectIndexListener, read at call time; a null
 * listener drops it.
 */
package com.bytedance.edu.tutor.livetutor.fragment

internal class SelectIndexCallback(
    private val fragment: LiveTutorInteractivePopupFragment,
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        notifySelect(index)
    }

    private fun notifySelect(index: Int) {
        fragment.selectIndexListener?.invoke(index)
    }
}
