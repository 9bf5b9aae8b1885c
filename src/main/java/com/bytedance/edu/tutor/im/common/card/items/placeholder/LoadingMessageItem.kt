/*
 * Renders a loading bubble. Binding hides the text and shimmer views from the layout and shows a
 * small Lottie animation in their place. The item's content is never read, so every item looks the
 * same.
 */
package com.bytedance.edu.tutor.im.common.card.items.placeholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.view.gone
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.model.card.FallbackCardItem
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.shimmer2.ShimmerAnimationView
import hippo.message.ai_tutor_im.message.kotlin.CardMessage

class LoadingMessageItem : BaseCardItemBinder<FallbackCardItem>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder =
        KotlinViewHolder(
            inflater.inflate(
                2131624057,
                parent,
                false
            )
        )

    override fun bindView(holder: KotlinViewHolder, item: FallbackCardItem) {
        super.bindView(holder, item)
        // Each lookup uses !!, so binding throws if the container or any of the three views is
        // missing.
        val tvLoading = holder.containerView?.findViewById<CardRichTextWidget>(R.id.loading_msg_content)!!
        tvLoading.gone()
        val cardView = holder.containerView?.findViewById<ShimmerAnimationView>(R.id.loading_msg_shimmer_view)!!
        cardView.gone()
        val loadView = holder.containerView?.findViewById<TutorLottieAnimationView>(R.id.tb_lottie_loading)!!
        loadView.show()
        // Images referenced by the animation are looked up under the assets folder "images".
        loadView.setImageAssetsFolder("images")
        // Sets a fixed size of 46 by 24 dp, converted to pixels for the current screen density.
        loadView.setSize(46.dpToPx(), 24.dpToPx())
        // Zero top and bottom margins override any margins set in the layout.
        loadView.setMargins(top = 0.dpToPx(), bottom = 0.dpToPx())
        loadView.setAnimation("qiPaoJiaZaiSmall.json")
        loadView.playAnimation()
    }

    /**
     * Returns true for any item, whatever its content.
     */
    fun canShow(item: FallbackCardItem) = true

    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? = null
}
