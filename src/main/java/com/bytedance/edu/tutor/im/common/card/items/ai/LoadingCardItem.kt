/*
 * Binds system-sent loading cards in the chat list to one layout that holds four alternative
 * indicators: a shimmer, a rich-text line, a Lottie animation and an image-generation progress
 * view. bindView picks which indicator is visible from the card's loading type and text, then sets
 * the text and starts the matching animation. For internet-search cards, a one-off width animation
 * grows the card from a fixed collapsed width to the measured text width. resetSize then restores
 * wrap-content widths and starts the shimmer over the text through showShimmer. A shared set of
 * message UUIDs makes each entry animation play only on the first bind of that message.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.widgets.CardImageGenerateLoadingView
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setWidth
import com.bytedance.edu.tutor.view.hide
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.view.show
import com.bytedance.im.core.history.ImMessage
import com.bytedance.ies.bullet.kit.resourceloader.c.d
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.shimmer2.ShimmerAnimationView
import com.edu.tutor.guix.shimmer2.ShimmerConfig
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.LoadingType
import kotlin.random.Random

class LoadingCardItem : BaseCardItemBinder<LoadingEntity>() {

    /**
     * Because the set lives in the companion object, every LoadingCardItem instance shares it, and
     * the shown code only adds to it and never removes entries. Both the search width animation
     * and the image-generation animation record into this same set.
     */
    companion object {
        // UUIDs of loading messages whose entry animation has already been played
        @JvmField
        val shownMsgUuids: MutableSet<String> = mutableSetOf()
    }

    /**
     * Returns this binder's cardType as the index only when the card decodes to Loading and the
     * sender is the system; any other card, or a Loading card from a non-system sender, yields
     * null.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? =
        if (CardType.findByValue(cardMessage.cardType) == CardType.Loading && MessageUtils.isSystemSender(message)) cardType else null

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = inflater.inflate(R.layout.im_chat_card_item_loading_layout, parent, false)
        return KotlinViewHolder(view)
    }

    override fun bindView(holder: KotlinViewHolder, item: LoadingEntity) {
        super.bindView(holder, item)
        // True when d.b accepts the text or the loading type is InternetSearching. This check is
        // made before ImageGenerating, so a card matching it shows only the text line.
        val isInternetSearching = d.b(item.content?.text) || item.content?.loadingType == LoadingType.InternetSearching.value

        if (isInternetSearching) {
            holder.containerView.findViewById<ShimmerAnimationView>(R.id.loading_msg_shimmer_view).hide()
            holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content).show()
            holder.containerView.findViewById<TutorLottieAnimationView>(R.id.loading_anim).hide()
            holder.containerView.findViewById<CardImageGenerateLoadingView>(R.id.image_creation_loading_view).hide()
        } else if (item.content?.loadingType == LoadingType.ImageGenerating.value) {
            holder.containerView.findViewById<ShimmerAnimationView>(R.id.loading_msg_shimmer_view).hide()
            holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content).hide()
            holder.containerView.findViewById<TutorLottieAnimationView>(R.id.loading_anim).hide()
            holder.containerView.findViewById<CardImageGenerateLoadingView>(R.id.image_creation_loading_view).show()
        } else {
            holder.containerView.findViewById<ShimmerAnimationView>(R.id.loading_msg_shimmer_view).hide()
            holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content).hide()
            holder.containerView.findViewById<TutorLottieAnimationView>(R.id.loading_anim).show()
            holder.containerView.findViewById<CardImageGenerateLoadingView>(R.id.image_creation_loading_view).hide()
        }

        // Falls back to an empty string when content or text is null. On the first bind of a
        // search card, this text is then replaced by the fixed placeholder below.
        holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content).setLatexText(item.content?.text ?: "")
        if (item.content?.loadingType == LoadingType.InternetSearching.value) {
            if (!shownMsgUuids.contains(item.baseCardMsg.msgUUID())) {
                val richTextWidget = holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content).apply {
                    setLatexText("为你全网搜索中")
                    // measure(0, 0) passes an UNSPECIFIED spec, so measuredWidth is the
                    // placeholder's natural width, which becomes the target width of the
                    // expansion.
                    measure(0, 0)
                }
                val measureWidth = richTextWidget.measuredWidth
                richTextWidget.setWidth(measureWidth)
                val layout = holder.containerView.findViewById<ConstraintLayout>(R.id.card_constraint_layout)
                layout.measure(0, 0)
                // This is the starting width of the expansion, and the layout is set to it right
                // away, before the animator starts.
                val normalWdith = 54.75.dpToPx()
                layout.setWidth(normalWdith)
                // Expand the card from its collapsed width to the measured text width
                AnimatorSetBuilders.createGroup {
                    this.addValueAnimation {
                        this.setFloatValues(0f, 1f)
                        this.onUpdate {
                            val value = it as? Float ?: 1f
                            // The width is interpolated linearly; for example, with a start of 160
                            // px and a target of 400 px, a value of 0.5 gives 160 + 240 × 0.5 =
                            // 280 px. A non-Float value jumps straight to the full width.
                            val mWidth = (normalWdith + (measureWidth - normalWdith) * value).toInt()
                            layout.setWidth(mWidth)

                        }
                    }
                    // End and cancel both go through resetSize, so the widths return to
                    // wrap-content and the shimmer starts however the animation stops.
                    this.onEnd = {
                        resetSize(holder)

                    }
                    this.onCancel = {
                        resetSize(holder)
                    }
                    this.setRepeatCount2(0)
                    this.setDuration2(150)
                    // The UUID is recorded while the group is built, before start(), so a rebind
                    // during the 150 ms run does not launch a second expansion.
                    shownMsgUuids.add(item.baseCardMsg.msgUUID())
                }.start()
            }
        }


        holder.containerView.findViewById<TutorLottieAnimationView>(R.id.loading_anim).imageAssetsFolder = "images"
        // Null, Unknown, StarBlinking and InternetSearching all use the small Lottie at 46×24 dp
        // with zero vertical margins. For InternetSearching, the Lottie view stays hidden from the
        // branch above yet is still configured and played.
        if (item.content?.loadingType == null || item.content?.loadingType == LoadingType.Unknown.value ||
            item.content?.loadingType == LoadingType.StarBlinking.value || item.content?.loadingType == LoadingType.InternetSearching.value) {
            holder.containerView.findViewById<TutorLottieAnimationView>(R.id.loading_anim).apply {
                setSize(46.dpToPx(), 24.dpToPx())
                setMargins(top = 0.dpToPx(), bottom = 0.dpToPx())
                setAnimation("qiPaoJiaZaiSmall.json")
                playAnimation()
            }
        } else if (item.content?.loadingType == LoadingType.ImageGenerating.value) {
            if (!shownMsgUuids.contains(item.baseCardMsg.msgUUID())) {
                val imgGeneratingView = holder.containerView.findViewById<CardImageGenerateLoadingView>(R.id.image_creation_loading_view)
                // The second argument is drawn from 92 through 99, since nextInt excludes its
                // upper bound.
                imgGeneratingView.startAnimation(0, Random.nextInt(92, 100))
                shownMsgUuids.add(item.baseCardMsg.msgUUID())
            }
        }
    }

    /**
     * Called from the animator's end and cancel callbacks; it undoes the fixed widths set in
     * bindView and starts the shimmer.
     */
    fun resetSize(holder: KotlinViewHolder) {
        holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        holder.containerView.findViewById<ConstraintLayout>(R.id.card_constraint_layout).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        showShimmer(holder)
    }

    private fun showShimmer(holder: KotlinViewHolder) {
        holder.containerView.findViewById<ShimmerAnimationView>(R.id.loading_msg_shimmer_view).apply {
            show()
            // Pins all four edges of the shimmer to the text widget so it covers the text area;
            // the cast requires the shimmer's layout params to be ConstraintLayout params.
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.startToStart = holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content).id
            layoutParams.endToEnd = holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content).id
            layoutParams.topToTop = holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content).id
            layoutParams.bottomToBottom = holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content).id
            this.layoutParams = layoutParams
            // The duration is 200 ms per character of the text view, so a 7-character text gives
            // 1400 ms. A null text view or empty text yields null or 0 and falls back to 800 ms.
            val duration = (holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content).getTextView()?.length()?.times(200L))?.takeIf {
                it > 0
            } ?: 800L
            // Uses the app's Card colour as the base with a white highlight, a 30×20 dp band
            // tilted by 10 degrees, and a 200 ms start delay.
            val shimmerConfig = ShimmerConfig.Builder()
                .setDuration(duration)
                .setBaseColor(ContextCompat.getColor(ActivityUtils.getAppContext(), R.color.Card))
                .setShimmerWidth(30.dpToPxFloat())
                .setShimmerHeight(20.dpToPxFloat())
                .setTilt(10.0f)
                .setHighlightColor(Color.WHITE)
                .setStartDelay(200)
                .shimmer
            // The config is applied before startShimmer so that the sweep uses these values.
            setShimmer(shimmerConfig)

            startShimmer()
        }
    }

    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        // Exposes the loading text view as the only selectable text region; if getTextView returns
        // null, that null is passed into SelectTextInfo.
        return mutableListOf(SelectTextInfo(holder.containerView.findViewById<CardRichTextWidget>(R.id.loading_msg_content)?.getTextView()))
    }
}
