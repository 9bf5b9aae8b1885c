/*
 * Shows AI video cards in the chat list. getMessageIndex takes a card message only when its type
 * is Video and the system sent it. createViewHolder inflates the item layout, and bindView fills
 * that layout from the entity's VideoContent. bindView takes one of three paths, checked in this
 * order: a valid videoModel gives a sized cover and a duration label, otherwise a non-empty vid
 * gives a fixed-size cover, otherwise the cover opens the remote videoUrl. On every path a tap on
 * the cover opens the player through SchemeRouter.openRoma, and buildBizParams adds the message
 * and conversation ids to that request.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.gson.toJsonOrEmpty
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.util.ImageSizeHelper
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.player.i.VideoModelParser
import com.bytedance.edu.tutor.player.util.getVideoDuration
import com.bytedance.edu.tutor.player.util.getVideoHeight
import com.bytedance.edu.tutor.player.util.getVideoWidth
import com.bytedance.edu.tutor.roma.VideoPlayerModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType

class VideoCardItem : BaseCardItemBinder<VideoCardEntity>() {
    /**
     * Returns the binder's cardType only when both checks pass, so a Video card from any other
     * sender gets null and is not taken by this binder.
     */
    override fun getMessageIndex(
            message: ImMessage,
            cardMessage: CardMessage
    ): Int? =
            if (CardType.findByValue(cardMessage.cardType) == CardType.Video &&
                            MessageUtils.isSystemSender(message)
            ) {
                cardType
            } else {
                null
            }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return KotlinViewHolder(inflater.inflate(2131624062, parent, false))
    }

    override fun bindView(holder: KotlinViewHolder, item: VideoCardEntity) {
        super.bindView(holder, item)
        val coverImg = item.content?.coverImg
        // The order of the branches sets priority: videoModel wins over vid, and the last branch
        // runs when both are missing or invalid.
        if (item.content?.videoModel?.let { RichTextChecker.isValid(it) } == true) {
            // 带 VideoModel 的视频
            val videoModel = VideoModelParser.parse(item.content?.videoModel ?: "")
            // If parsing gives null, the maximum card size is used and the duration label is
            // hidden further down.
            val width = videoModel?.getVideoWidth() ?: ImageSizeHelper.getMaxWidth()
            val height = videoModel?.getVideoHeight() ?: ImageSizeHelper.getMaxHeight()
            if (videoModel != null) {
                holder.containerView?.findViewById<TextView>(R.id.a5z)!!.run {
                    show()
                    val refValue = videoModel.getVideoDuration()
                    // The duration value is split into minutes and seconds. For example, 125 gives
                    // minutes 2 and seconds 5, so the text is "02:05", while 6000 gives "100:00".
                    val minV = refValue / 60
                    val minStr = if (minV >= 100) {
                        minV.toString()
                    } else {
                        String.format("%02d", minV)
                    }
                    val sV = refValue % 60
                    val sStr = String.format("%02d", sV)
                    text = "$minStr:$sStr"
                }
            } else {
                holder.containerView?.findViewById<TextView>(R.id.a5z)!!.run {
                    hide()
                }
            }
            // resizeToFit returns a pair, and its first and second values are used as the cover's
            // width and height.
            val size = ImageSizeHelper.resizeToFit(width, height)
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.ap3)!!.run {
                setSize(size.first, size.second)
                hierarchy.setPlaceholderImage(2131230991)
                this.setImageURL(coverImg)
                // The click handler reads item.content when it is tapped, not when the view is
                // bound, so it uses whatever content the entity holds at that moment.
                setClickListener {
                    val vid = item.content?.vid ?: ""
                    val coverUrl = item.content?.coverImg ?: ""
                    // When videoModel is not valid, extra stays empty and the player gets only the
                    // vid and the cover URL.
                    val extra = LinkedHashMap<String, String>()
                    if (RichTextChecker.isValid(item.content?.videoModel)) {
                        extra["param_video_model"] = item.content?.videoModel ?: ""
                        // The message id is run through toJsonOrEmpty and then placed as a nested
                        // value inside the biz_params JSON.
                        item.baseCardMsg.message?.msgId.toJsonOrEmpty().let {
                            extra["biz_params"] =
                                    buildBizParams(it)
                        }
                    }
                    SchemeRouter.openRoma(VideoPlayerModel(vid, coverUrl, null, extra), holder.context)
                }
            }
        } else if (item.content?.vid.isNullOrEmpty().not()) {
            // 内链视频
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.ap3)!!.run {
                // Without a parsed model there are no real dimensions, so this path always uses
                // the maximum width and height.
                setSize(ImageSizeHelper.getMaxWidth(), ImageSizeHelper.getMaxHeight())
                hierarchy.setPlaceholderImage(2131230991)
                this.setImageURL(coverImg)
                setClickListener {
                    val vid = item.content?.vid
                    val coverUrl = item.content?.coverImg
                    val extra = LinkedHashMap<String, String>()
                    // This is the same videoModel check as in the first branch, repeated at tap
                    // time, so it adds param_video_model only if the content changed after
                    // binding.
                    if (RichTextChecker.isValid(item.content?.videoModel)) {
                        extra["param_video_model"] = item.content?.videoModel ?: ""
                        item.baseCardMsg.message?.msgId.toJsonOrEmpty().let {
                            extra["biz_params"] =
                                buildBizParams(it)
                        }
                    }

                    SchemeRouter.openRoma(
                        VideoPlayerModel(vid, coverUrl, null, extra),
                        holder.context
                    )
                }
            }

            // The label is hidden here because a view holder that was last bound through the first
            // branch may still be showing a duration.
            holder.containerView?.findViewById<TextView>(R.id.a5z)!!.hide()
        } else {
            // 外链视频
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.ap3)!!.run {
                // This branch passes no vid, so the player can only get the video from
                // param_remote_url, and only when videoUrl is valid.
                setSize(ImageSizeHelper.getMaxWidth(), ImageSizeHelper.getMaxHeight())
                hierarchy.setPlaceholderImage(2131230991)
                this.setImageURL(coverImg)
                setClickListener {
                    val coverUrl = item.content?.coverImg
                    val extra = LinkedHashMap<String, String>()
                    if (item.content?.videoUrl?.let { RichTextChecker.isValid(it) } == true) {
                        extra["param_remote_url"] = item.content?.videoUrl ?: ""
                        item.baseCardMsg.message?.msgId.toJsonOrEmpty().let {
                            extra["biz_params"] =
                                buildBizParams(it)
                        }
                    }
                    SchemeRouter.openRoma(VideoPlayerModel(null, coverUrl, null, extra), holder.context)
                }
            }

            holder.containerView?.findViewById<TextView>(R.id.a5z)!!.hide()
        }

        // This runs after every branch, so the cover's long click always opens bindActionMenu for
        // this item.
        holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.ap3)?.run {
            this.setLongClickListener {
                bindActionMenu(item, it)
            }
        }
    }

    /**
     * Builds a JSON object with message_id and robot_id. robot_id is the view model's
     * pendingConversationId as a string, and it becomes "0" when there is no view model or no id.
     */
    fun buildBizParams(messageId: String): String {
        return mapOf(
                "message_id" to messageId,
                "robot_id" to (getViewModel()?.pendingConversationId ?: 0L).toString()
        ).toJsonOrEmpty()
    }
}
