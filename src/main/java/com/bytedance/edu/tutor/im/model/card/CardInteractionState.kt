package com.bytedance.edu.tutor.im.model.card

/**
 * Whether the chat tab's hint panel is showing; the panel container sets it as it opens and closes the panel.
 */
object CardInteractionState {
    private var hintPanelShowing = false

    fun setHintPanelShowing(showing: Boolean) {
        hintPanelShowing = showing
    }
}
