/*
 * When the searching animation starts, logs the message UUID and prepares two rich text views. The
 * one with id aoq is shown opaque with a fixed prompt text, and the one with id amd is shown at
 * alpha zero. Both views must exist, or the !! throws.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.animation.Animator
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.tools.show
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.ss.android.agilelogger.ALog

internal class SearchingStartListener(
    private val card: MediaMixCardItem,
    private val holder: KotlinViewHolder
) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        ALog.i("AIMediaMixItemBinder", "${card.baseCardMsg.msgUUID()}: anim start")
        holder.containerView?.findViewById<CardRichTextWidget>(R.id.aoq)!!.apply {
            // Alpha is reset to 1 because the fade set up for this view ends at 0.
            this.alpha = 1f
            this.setLatexText("为你全网搜索中")
            this.show()
        }
        holder.containerView?.findViewById<CardRichTextWidget>(R.id.amd)!!.apply {
            this.alpha = 0f
            this.show()
        }
    }
}
