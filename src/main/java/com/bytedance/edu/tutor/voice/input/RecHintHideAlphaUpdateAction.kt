/*
 * Copies each fade-in value onto the input field's alpha, using 1 for non-Float values.
 */
package com.bytedance.edu.tutor.voice.input

internal class RecHintHideAlphaUpdateAction(private val view: InputView) : (Any) -> Unit {
    override fun invoke(it: Any) {
        view.binding.ipInputEt.alpha = it as? Float ?: 1f
    }
}
