/*
 * Renders system-sent image cards in the chat list. getMessageIndex claims a card message only
 * when its type is Image and the sender is the system, and createViewHolder inflates the card
 * layout. bindView sizes the image view from the content's width and height, loads a mid-size
 * image, opens the full viewer on tap and the action menu on long press. When either dimension is
 * missing, a load callback takes the decoded image's size and, posted to the view, adjustHierarchy
 * picks a crop mode from it.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.graphics.PointF
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.util.ImageSizeHelper
import com.bytedance.edu.tutor.im.message.isSystemSender
import com.bytedance.edu.tutor.image.CustomImageConfigBuilder
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.imageviewer.extension.utils.LoadCallback
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.getViewLocation
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo as f
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType

class ImageCardRenderer : BaseCardItemBinder<ImageCardItem>() {

    /**
     * Returning this binder's cardType claims the message; null leaves it for other binders.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.findByValue(cardMessage.cardType) == CardType.Image
            && message.isSystemSender()
        ) {
            cardType
        } else null
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): KotlinViewHolder {
        val itemView = inflater.inflate(R.layout.im_layout_image_card, parent, false)
        return KotlinViewHolder(itemView)
    }

    override fun bindView(holder: KotlinViewHolder, b: ImageCardItem) {
        super.bindView(holder, b)
        // Without content nothing below runs, so no image, size or listeners are set.
        b.content ?: return
        var loadCallback: LoadCallback? = object : LoadCallback {
            override fun onResult(result: Any?) {
                // The loader result is cast to the image info type; a failed cast gives null,
                // which adjustHierarchy still receives.
                val res = result as? f
                // Posting defers the hierarchy change to the view's message queue rather than
                // running it inside the loader callback.
                holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view).post {
                    adjustHierarchy(res, holder)
                }
            }

            override fun onFailure() {
            }
        }
        // With both dimensions known, the callback is dropped and no crop adjustment happens after
        // loading; sizing relies on resizeToFit alone.
        if (b.content?.width != null && b.content?.height != null) {
            loadCallback = null
        }
        // resizeToFit turns the content's nullable width and height into a (width, height) pair
        // applied to the view.
        val pair = ImageSizeHelper.resizeToFit(b.content?.width, b.content?.height)
        holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view)
            .setSize(pair.first, pair.second)
        holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view)
            .hierarchy
            .setPlaceholderImage(R.drawable.im_text_card_placeholder)
        // The card shows the middle-size image, falling back to the plain url when that is null.
        holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view).setImageURL(
            b.content!!.middleSizeImageUrl ?: b.content!!.url, CustomImageConfigBuilder()
                .apply { setListener(loadCallback) }
        )

        holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view).setClickListener {
            // The viewer prefers the large image, then the middle one, then the plain url; for
            // example, with only url set, url is opened.
            val imageUrl = if (b.content!!.largeSizeImageUrl != null) {
                b.content!!.largeSizeImageUrl
            } else if (b.content!!.middleSizeImageUrl != null) {
                b.content!!.middleSizeImageUrl
            } else {
                b.content!!.url
            }
            // If the chosen URL is null, filterNotNull leaves the viewer an empty list.
            val urlList = listOf(imageUrl)
            // A null message or id becomes the string "null" through toString.
            val parameters = mapOf(
                "conversation_id" to b.baseCardMsg.message?.conversationId.toString(),
                "message_id" to b.baseCardMsg.message?.msgId.toString()
            )

            ImageViewerLauncher.openWithBackground(
                urlList.filterNotNull(),
                imageBackgroundColor = "00000000",
                params = parameters, allowSaveLocal = b.canSaveImage(),
                draggableParams = listOf(
                    holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view).getViewLocation()
                )
            )
        }

        holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view)?.setLongClickListener {
            bindActionMenu(b, it)
        }
    }

    /**
     * Oversize is judged from the decoded size, which may be null when the result cast failed.
     */
    private fun adjustHierarchy(imageInfo: f?, holder: KotlinViewHolder) {
        val isWidthOverSize = ImageSizeHelper.getOversizeType(imageInfo?.width, imageInfo?.height)
        // Images flagged as too wide are centre-cropped.
        if (isWidthOverSize == ImageSizeHelper.OversizeType.WIDTH_OVERSIZE) {
            holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view).hierarchy.setActualImageScaleType(
                ScalingUtils.ScaleType.CENTER_CROP
            )
        } else {
            // Every other case focuses on the top centre (x 0.5, y 0), so FOCUS_CROP keeps the top
            // of the image visible.
            holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view)
                .hierarchy.setActualImageFocusPoint(PointF(0.5f, 0f))
            holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view).hierarchy.setActualImageScaleType(
                ScalingUtils.ScaleType.FOCUS_CROP
            )

        }
    }
}
