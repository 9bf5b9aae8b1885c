/*
 * Opens the owner's action menu for a video item's message, anchored at the tapped view.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

internal class VideoMenuListener(
    private val owner: AIMediaMixItemBinder,
    private val entity: AIMediaMixItemBinder.VideoMixEntity
) : (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        owner.showActionMenu(
            entity.msgItem,
            view
        )
    }
}
