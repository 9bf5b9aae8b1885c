/*
 * Configures the fade animation for the rich text view with id aoq, the view the start listener
 * fills with the searching text. Its alpha runs from 1 to 0, and the target is null if the
 * container view is absent.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.PropertyAnimation
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

internal class SearchingAnimSetup(
    private val holder: KotlinViewHolder
) : (PropertyAnimation) -> Unit {
    override fun invoke(animation: PropertyAnimation) {
        animation.setTarget2(holder.containerView?.findViewById<CardRichTextWidget>(R.id.aoq))
        animation.setAlpha(floatArrayOf(1f, 0f))
    }
}
