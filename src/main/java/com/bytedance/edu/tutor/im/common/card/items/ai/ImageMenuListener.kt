/*
 * Opens the owner's action menu for an image item's message, anchored at the tapped view.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

internal class ImageMenuListener(
    private val owner: AIMediaMixItemBinder,
    private val entity: AIMediaMixItemBinder.ImageMixEntity
) : (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        owner.showActionMenu(
            entity.msgItem,
            view
        )
    }
}
