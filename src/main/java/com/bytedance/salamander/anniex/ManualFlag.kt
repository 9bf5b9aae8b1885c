/*
 * isEnabled returns true only when the manual state is ON and differs from DEFAULT. Otherwise the
 * enabled default decides.
 */
package com.bytedance.salamander.anniex

class ManualFlag(enabled: Boolean, private val priority: Int) {

    var enabled = enabled

    private var manualState = ManualState.DEFAULT

    fun isEnabled(): Boolean {
        return if (manualState != ManualState.DEFAULT) {
            manualState == ManualState.ON
        } else {
            enabled
        }
    }
}
