/*
 * Renders a system-sent mixed-media chat card by splitting its media list into image, video and
 * text entities and showing them in a nested RecyclerView, with one inner ItemBinder for each
 * kind. bindView drives the whole path: it sets up the speaker bar, builds the entities, then
 * either reuses the nested adapter or configures it the first time. After that it adds an optional
 * internet-search banner and a list of reference links. The banner's intro animation is built by
 * AnimSetConfigurer and gated by the shared visitedMsgUuids set. Flagged or selectable cards keep
 * only their text items and hide references.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.config.FeatureConfigService
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.message.LinkCardMsg2
import com.bytedance.edu.tutor.im.common.card.message.SimpleCardMsg2
import com.bytedance.edu.tutor.im.common.card.util.ImageSizeHelperV2
import com.bytedance.edu.tutor.im.common.card.widgets.ClickableItem
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.cardext.kQaDataCount
import com.bytedance.edu.tutor.im.model.cardext.isInternetSearchEnabled
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.isCardComplete
import com.bytedance.edu.tutor.image.CustomImageConfigBuilder
import com.bytedance.edu.tutor.imageviewer.extension.listener.ImageLoadListener
import com.bytedance.edu.tutor.player.i.VideoModelParser
import com.bytedance.edu.tutor.player.util.getVideoDuration
import com.bytedance.edu.tutor.player.util.getVideoHeight
import com.bytedance.edu.tutor.player.util.getVideoWidth
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils
import com.bytedance.edu.tutor.voice.PlayStatus
import com.bytedance.im.core.history.ImMessage
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.shimmer2.ShimmerConfig
import com.edu.tutor.guix.style.UiUtils
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.ImageContent
import hippo.message.ai_tutor_im.message.kotlin.MediaMixContent
import hippo.message.ai_tutor_im.message.kotlin.MediaType
import hippo.message.ai_tutor_im.message.kotlin.RichTextContent
import hippo.message.ai_tutor_im.message.kotlin.VideoContent
import kotlinx.android.synthetic.main.msg_item_card_image.*
import kotlinx.android.synthetic.main.msg_item_card_text.*
import kotlinx.android.synthetic.main.msg_item_card_video.*
import kotlinx.android.synthetic.main.msg_item_image_mix_card.*
import com.bytedance.edu.tutor.animation.AnimatorSetGroup
import com.bytedance.edu.tutor.animation.PropertyAnimation
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget


/**
 * Binds MediaMixCardItem entities and holds the single divider used by every nested list it sets
 * up.
 */
class AIMediaMixItemBinder : BaseCardItemBinder<MediaMixCardItem>() {
    private val textViews: MutableList<TextView> = ArrayList()

    /**
     * Puts a vertical 12dp gap between nested items but none before the first or after the last;
     * one instance is shared by all holders this binder binds.
     */
    internal val divider = RVLinearDivider.Builder()
        .setShowFirst(false)
        .setShowLast(false)
        .setDividerSize(UiUtils.dpToPx(12))
        .setOrientation(RecyclerView.VERTICAL)
        .build()

    /**
     * Because the set lives in the companion, it is shared by every binder instance for the life
     * of the process. Entries are only ever added, so each uuid triggers the search intro at most
     * once.
     */
    companion object {
        // Messages whose search hint animation has already been played
        private val visitedMsgUuids: MutableSet<String> = LinkedHashSet()
    }

    /**
     * Claims the message only when the card type is MediaMix and the sender is the system, and
     * returns this binder's cardType; null leaves the message to other binders.
     */
    override fun getMessageIndex(
        message: ImMessage,
        cardMessage: CardMessage
    ): Int? {
        return if (CardType.findByValue(cardMessage.cardType) == CardType.MediaMix && MessageUtils.isSystemSender(message)) {
            cardType
        } else {
            null
        }
    }

    /**
     * Builds preview text from three parts: one image marker if any media has an image, one video
     * marker if any has a video, then every text media's text joined in list order. Extra images
     * or videos add nothing, so two images and the texts "a" and "b" give the image marker
     * followed by "ab". A null content yields "".
     */
    override fun getMessageText(
        message: ImMessage,
        cardMessage: CardMessage
    ): String {
        var imageCount = 0
        var videoCount = 0
        var textCount = ""

        val content = MsgUtil.tryGetCardContent<MediaMixContent>(cardMessage.content)

        content?.medias?.forEach { media ->
            if (media.image != null) {
                imageCount++
            }
            if (media.video != null) {
                videoCount++
            }
            if (media.text != null) {
                textCount += media.text?.text
            }
        }

        var promptStr = ""
        if (imageCount > 0) {
            promptStr += "[图片]"
        }
        if (videoCount > 0) {
            promptStr += "[视频]"
        }
        promptStr += textCount
        return promptStr
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return KotlinViewHolder(inflater.inflate(R.layout.msg_item_image_mix_card, parent, false))
    }

    override fun bindView(holder: KotlinViewHolder, item: MediaMixCardItem) {
        super.bindView(holder, item)
        holder.speaker.bindEntity(getCardHandler(), item)

        val isSelectable = isSelectable(item)
        val isFlagged = isFlagged(item)
        // Feedback and play controls show only for unflagged, collapsible cards; every other card
        // hides the speaker card entirely.
        if (isFlagged.not() && isCollapsible(item)) {
            holder.speaker.showFeedback(item.baseCardMsg.getFeedbackState(), buildFeedbackMenu(item.baseCardMsg))
            val speaker = holder.speaker
            // The play button is refreshed only while this item's status is PLAYING, and hidden in
            // every other state.
            if (getPlayStatus(item) == PlayStatus.PLAYING) {
                speaker.refreshPlayButton()
            } else {
                speaker.hidePlayButton()
            }
        } else {
            holder.speaker.hideCard()
        }

        // Images and videos are dropped when the card is flagged or selectable, while text is
        // always kept. Any other media type, such as Hyperlink, is skipped here and only read
        // later for references.
        val mixEntities = mutableListOf<BaseMixEntity>()
        item.content?.medias?.forEach { media ->
            when (media.mediaType) {
                MediaType.Image.value -> {
                    if (!isFlagged && !isSelectable) {
                        media.image?.let { mixEntities.add(ImageMixEntity(it, item)) }
                    }
                }

                MediaType.Video.value -> {
                    if (!isFlagged && !isSelectable) {
                        media.video?.let { mixEntities.add(VideoMixEntity(it, item)) }
                    }
                }

                MediaType.Text.value -> {
                    media.text?.let { mixEntities.add(TextMixEntity(it, item)) }
                }
            }
        }

        // With nothing to show, any existing nested adapter is emptied so a reused holder drops
        // the previous message's items. The banner and references are hidden, and the method
        // returns before padding, search and reference setup.
        if (mixEntities.isEmpty()) {
            (holder.media_mix_rv.adapter as? MultiTypeAdapter)?.apply {
                items = mixEntities
                notifyDataSetChanged()
            }
            holder.anim_container.hide()
            holder.media_refer.hide()
            return
        }

        val mixAdapter = MultiTypeAdapter()
        // A holder that already has a MultiTypeAdapter only swaps its items. Its binders, and the
        // ImageSizeHelperV2 they hold, stay as first built for that RecyclerView.
        if (holder.media_mix_rv.adapter is MultiTypeAdapter) {
            val existedAdapter = holder.media_mix_rv.adapter as? MultiTypeAdapter
            existedAdapter?.apply {
                items = mixEntities
                notifyDataSetChanged()
            }
        } else {
            // Removing the divider first keeps the shared instance from being added twice to the
            // same RecyclerView.
            holder.media_mix_rv.removeItemDecoration(divider)

            // Margins come from card_content's layout params and are 0 when those are not margin
            // params; the chat_card_gap_16 dimension is used only when card_content itself is
            // absent.
            val cardContentMarginStart = holder.card_content?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            } ?: AppContext.getContext().resources.getDimensionPixelSize(R.dimen.chat_card_gap_16)

            val cardContentMarginEnd = holder.card_content?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            } ?: AppContext.getContext().resources.getDimensionPixelSize(R.dimen.chat_card_gap_16)

            // One helper is built here and handed to all three inner binders, so images, videos
            // and text are sized against the same margins.
            val imageSizeHelper = ImageSizeHelperV2(UiUtils.dpToPx(32), cardContentMarginStart, cardContentMarginEnd)
            holder.media_mix_rv.setupRecyclerView {
                holder.media_mix_rv.addItemDecoration(divider)
                mixAdapter.register(ImageMixEntity::class.java, ImageMixBinder(imageSizeHelper))
                mixAdapter.register(VideoMixEntity::class.java, VideoMixBinder(imageSizeHelper))
                mixAdapter.register(TextMixEntity::class.java, TextMixBinder(imageSizeHelper))
                mixAdapter.items = mixEntities
                holder.media_mix_rv.adapter = mixAdapter
            }
        }

        // Padding is applied only when at least one entity exists, because the empty case returns
        // earlier.
        holder.card_content.setPaddings(top = UiUtils.dpToPx(12), bottom = UiUtils.dpToPx(12))

        // The banner appears only when the card extension enables internet search. The label names
        // the count when kQaDataCount is positive, so 3 gives "3篇资料", and uses the generic phrase
        // for 0 or null. Flagged cards get the in-progress wording and others get the finished
        // wording.
        if (item.baseCardMsg.cardExt?.isInternetSearchEnabled == true) {
            holder.anim_container.show()
            val kqaCount = item.baseCardMsg.cardExt?.kQaDataCount ?: 0
            val kqaCountStr = if (kqaCount > 0) { "${kqaCount}篇资料" } else { "相关资料" }
            holder.result_tv.setLatexText(if (isFlagged) { "正在结合$kqaCountStr" + "回答问题" } else { "已结合$kqaCountStr" + "完成回答" })
            // The intro runs only for an incomplete card whose uuid has not been seen. The uuid is
            // recorded before the animation starts, so a rebind during the animation goes straight
            // to showSearchResult.
            if (item.baseCardMsg.isCardComplete().not() && visitedMsgUuids.contains(item.baseCardMsg.msgUUID()).not()) {
                visitedMsgUuids.add(item.baseCardMsg.msgUUID())
                startShimmerAnim(holder)
                AnimatorSetBuilders.createGroup(AnimSetConfigurer(holder, item, this)).start()
            } else {
                showSearchResult(holder)
            }
            // For unflagged cards the shimmer is stopped at once, even if it was just started
            // above, so it keeps running only while the card is flagged.
            if (isFlagged.not()) {
                holder.loading_msg_shimmer_view.stopShimmer()
            }
        } else {
            ALog.i("AIMediaMixItemBinder", "${item.baseCardMsg?.msgUUID() ?: ""}: not internet search")
            holder.anim_container.hide()
        }

        // Reference links come only from the first Hyperlink media; any later Hyperlink media are
        // ignored.
        val knowledges = item.content?.medias?.firstOrNull { it.mediaType == MediaType.Hyperlink.value }?.hyperlinkList?.hyperlinks
        // References need a ready chat host proxy, at least one link, and a card that is neither
        // flagged nor selectable.
        if (getChatHost()?.chatHostProxy?.isReady() == true && knowledges.isNullOrEmpty().not() && isFlagged.not() && isSelectable.not()) {
            holder.media_refer.show()
            val items = mutableListOf<ClickableItem>()
            // Each link becomes a ClickableItem whose flag follows the chatHyperLinkSwitch feature
            // setting. A null schema becomes "", and a click dispatches LinkCardMsg2 carrying the
            // clicked schema.
            knowledges?.forEach { info ->
                items.add(ClickableItem(
                    info.text,
                    getService(FeatureConfigService::class)?.chatHyperLinkSwitch == true,
                    info.schema ?: "") { schema ->
                    dispatchEvent(LinkCardMsg2(cardMsg = item.baseCardMsg, linkSchema = schema))
                })
            }
            // The fold toggle always dispatches SimpleCardMsg2, then tracks an open or close click
            // depending on isOpen.
            holder.media_refer.bind(
                localMsgId = item.baseCardMsg?.msgUUID() ?: "",
                entityList = items,
                onClickFold = { isOpen ->
                    dispatchEvent(SimpleCardMsg2(cardMsg = item.baseCardMsg))
                    if (isOpen) {
                        onTrackCardClick("open_reference_information", item.baseCardMsg)
                    } else {
                        onTrackCardClick("close_reference_information", item.baseCardMsg)
                    }
                }
            )
        } else {
            holder.media_refer.hide()
        }
    }

    /**
     * Overlays the shimmer view on result_tv by constraining all four edges to it. It then stops
     * any running shimmer, applies the new config and starts again.
     */
    private fun startShimmerAnim(holder: KotlinViewHolder) {
        holder.loading_msg_shimmer_view.apply {
            show()
            // Let the shimmer cover the result text
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToStart = holder.result_tv.id
                endToEnd = holder.result_tv.id
                topToTop = holder.result_tv.id
                bottomToBottom = holder.result_tv.id
            }
            stopShimmer(false)
            // Duration scales with the searching text at 200 ms per character, so 6 characters
            // give 1200 ms; without a text view the duration is 800 ms.
            setShimmer(
                ShimmerConfig.Builder()
                    .setDuration(holder.searching_tv.getTextView()?.length()?.times(200L) ?: 800L)
                    .setBaseColor(ContextCompat.getColor(ActivityUtils.getCurrentActivity(), R.color.bg_active))
                    .setShimmerHeight(30.dpToPxFloat())
                    .setShimmerWidth(20.dpToPxFloat())
                    .setTilt(10f)
                    .setRepeatCount(-1)
                    .setRepeatDelay(200L)
                    .shimmer
            )
            startShimmer()
        }
    }

    /**
     * Swaps the searching label for the result label and leaves the shimmer view as it is.
     */
    fun showSearchResult(holder: KotlinViewHolder) {
        holder.searching_tv.hide()
        holder.result_tv.show()
    }

    /**
     * Draws one image item, sized by the shared helper.
     */
    inner class ImageMixBinder(val imageSizeHelper: ImageSizeHelperV2) : ItemBinder<ImageMixEntity, KotlinViewHolder>() {

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
            return KotlinViewHolder(inflater.inflate(R.layout.msg_item_card_image, parent, false))
        }

        override fun onBindViewHolder(holder: KotlinViewHolder, item: ImageMixEntity) {
            val imageContent = item.imageContent
            // The declared width and height size the view before loading starts; the listener
            // below covers images whose size is not declared.
            val targetSize = imageSizeHelper.calculateResizedSize(imageContent.width, imageContent.height)
            holder.simpleDrawView.setSize(targetSize.first, targetSize.second)
            holder.simpleDrawView.hierarchy.setPlaceholderImage(R.drawable.ic_default_image_fail)

            // Without a known size, resize once the image has been loaded
            val imageLoadListener = if (imageContent.width != null && imageContent.height != null) {
                null
            } else {
                object : ImageLoadListener() {
                    override fun onImageLoaded(width: Int, height: Int) {
                        val loadedSize = imageSizeHelper.calculateResizedSize(width, height)
                        holder.simpleDrawView.setSize(loadedSize.first, loadedSize.second)
                    }
                }
            }

            // Uses the middle-size URL when present, and the full url only when that is null.
            holder.simpleDrawView.setImageURL(imageContent.middleSizeImageUrl
                ?: imageContent.url, CustomImageConfigBuilder().apply {
                setListener(imageLoadListener)
            })

            // Tap and long press both dispatch SimpleCardMsg2 for the parent card message.
            holder.simpleDrawView.setClickListener {
                dispatchEvent(SimpleCardMsg2(cardMsg = item.msgItem.baseCardMsg))
            }

            holder.simpleDrawView?.setLongClickListener {
                dispatchEvent(SimpleCardMsg2(cardMsg = item.msgItem.baseCardMsg))
            }
        }
    }

    /**
     * Carries one image together with the card item it came from; the base class keeps that item's
     * card message.
     */
    data class ImageMixEntity(@JvmField val imageContent: ImageContent, @JvmField val msgItem: BaseCardItemEntity<*>) :
        BaseMixEntity(msgItem.baseCardMsg)

    /**
     * Draws one video cover; the three branches differ in where the size comes from and whether a
     * duration tag is shown.
     */
    inner class VideoMixBinder(private val imageSizeHelper: ImageSizeHelperV2) : ItemBinder<VideoMixEntity, KotlinViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
            return KotlinViewHolder(inflater.inflate(R.layout.msg_item_card_video, parent, false))
        }

        override fun onBindViewHolder(holder: KotlinViewHolder, item: VideoMixEntity) {
            val videoContent = item.videoContent
            val videoCoverImageUrl = videoContent.coverImg

            // With a video model, width and height come from the parsed model. Each falls back to
            // the helper's default when parsing returns null or the value is missing.
            if (StringUtils.isNotEmpty(videoContent.videoModel)) {
                val videoModelInfo = VideoModelParser.parse(videoContent.videoModel)
                val videoWidth = videoModelInfo?.getVideoWidth() ?: imageSizeHelper.defaultWidth
                val videoHeight = videoModelInfo?.getVideoHeight() ?: imageSizeHelper.defaultHeight

                // The duration is treated as seconds, so 125 shows "02:05". Minutes are padded to
                // two digits only below 100, so 6000 shows "100:00".
                if (videoModelInfo?.getVideoDuration() != null) {
                    holder.video_time_tag.show()
                    val videoDurationSec = videoModelInfo.getVideoDuration()
                    val minutes = videoDurationSec / 60
                    val minuteStr = if (minutes >= 100) "$minutes" else String.format("%02d", minutes)
                    holder.video_time_tag.text = "$minuteStr" + ":" + String.format("%02d", videoDurationSec % 60)
                } else {
                    holder.video_time_tag.hide()
                }

                // Video covers are sized with calculateDefaultSize, whereas images use
                // calculateResizedSize.
                val targetSize = imageSizeHelper.calculateDefaultSize(videoWidth, videoHeight)
                holder.single_video_view.setSize(targetSize.first, targetSize.second)
                holder.single_video_view.hierarchy.setPlaceholderImage(R.drawable.ic_default_image_fail)
                holder.single_video_view.setImageURL(videoCoverImageUrl)
                holder.single_video_view.setClickListener {
                    dispatchEvent(SimpleCardMsg2(cardMsg = item.msgItem.baseCardMsg))
                }
            } else if (StringUtils.isNotEmpty(videoContent.vid)) {
                holder.single_video_view.setSize(imageSizeHelper.defaultWidth, imageSizeHelper.defaultHeight)
                holder.single_video_view.hierarchy.setPlaceholderImage(R.drawable.ic_default_image_fail)
                holder.single_video_view.setImageURL(videoCoverImageUrl)
                holder.single_video_view.setClickListener {
                    dispatchEvent(SimpleCardMsg2(cardMsg = item.msgItem.baseCardMsg))
                }
                holder.video_time_tag.hide()
            } else {
                holder.single_video_view.setSize(imageSizeHelper.defaultWidth, imageSizeHelper.defaultHeight)
                holder.single_video_view.hierarchy.setPlaceholderImage(R.drawable.ic_default_image_fail)
                holder.single_video_view.setImageURL(videoCoverImageUrl)
                holder.single_video_view.setClickListener {
                    dispatchEvent(SimpleCardMsg2(cardMsg = item.msgItem.baseCardMsg))
                }
                holder.video_time_tag.hide()
            }
            // Long press is set after all the branches, so every video item gets it.
            holder.single_video_view?.setLongClickListener {
                dispatchEvent(SimpleCardMsg2(cardMsg = item.msgItem.baseCardMsg))
            }
        }
    }

    data class VideoMixEntity(@JvmField val videoContent: VideoContent, @JvmField val msgItem: BaseCardItemEntity<*>) :
        BaseMixEntity(msgItem.baseCardMsg)

    /**
     * Wraps one rich-text block with its card item, so the text binder can reach the card's flag
     * and stream state.
     */
    data class TextMixEntity(@JvmField val textContent: RichTextContent, @JvmField val msgItem: BaseCardItemEntity<*>) :
        BaseMixEntity(msgItem.baseCardMsg)

    /**
     * Binds one rich-text item into the streaming widget, with markdown width capped to the
     * helper's available width.
     */
    inner class TextMixBinder(private val imageSizeHelper: ImageSizeHelperV2) : ItemBinder<TextMixEntity, KotlinViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
            return KotlinViewHolder(inflater.inflate(R.layout.msg_item_card_text, parent, false))
        }

        override fun onBindViewHolder(holder: KotlinViewHolder, item: TextMixEntity) {
            // The stream text view's movement method is cleared on every bind, before the widget
            // is reconfigured.
            holder.streaming_widget.getStreamingAbility()?.getStreamTextView()?.movementMethod = null
            val streamingWidget = holder.streaming_widget
            streamingWidget.msgUUID = item.baseCardMsg.message?.uuid
            streamingWidget.setMarkdownMaxWidth(imageSizeHelper.getAvailableWidth())

            // Passes streaming of this item to the base handleStream, with no-op callbacks for
            // both hooks.
            handleStream(
                item.msgItem,
                holder.streaming_widget.getStreamingAbility(),
                {},
                {}
            )

            // Unflagged text is registered with streamHelper for selection; flagged text gets the
            // touch and long-click listeners below instead.
            if (isFlagged(item.msgItem).not()) {
                holder.streaming_widget.getStreamingAbility()?.getStreamTextView()?.let {
                    streamHelper?.addSelectable(SelectTextInfo(it))
                }
            } else {
                holder.streaming_widget.getStreamingAbility()?.getStreamTextView()?.apply {
                    setOnTouchListener { v, ev -> handleTouch(v, ev) }
                    setOnLongClickListener { v -> handleLongClick(v) }
                }
            }
        }

        /**
         * Returns false, so the long click is not consumed.
         */
        private fun handleLongClick(view: View): Boolean {
            return false
        }

        /**
         * Returns false, so the touch is not consumed here.
         */
        private fun handleTouch(v: View, ev: MotionEvent): Boolean {
            return false
        }
    }

    /**
     * Common base that lets the nested adapter hold images, videos and text in one list, each
     * carrying its card message.
     */
    open class BaseMixEntity(@JvmField val baseCardMsg: BaseCardMsg)

    /**
     * Reports no selectable text through this hook; text items register with streamHelper when
     * they are bound.
     */
    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        return null
    }

    /**
     * Serializes message_id and robot_id to JSON. robot_id is the view model's
     * pendingConversationId as a string, and "0" when there is no view model.
     */
    fun getMessageParams(messageId: String?): String {
        val params = mapOf(
            "message_id" to messageId,
            "robot_id" to (getViewModel()?.pendingConversationId ?: 0L).toString())
        return JsonConverter.toJson(params)
    }

    /**
     * Configures the search-banner intro that bindView passes to AnimatorSetBuilders.createGroup.
     * It keeps the binder so the cancel and end handlers can reach it.
     */
    public class AnimSetConfigurer(private val holder: KotlinViewHolder, private val mediaMixCardItem: MediaMixCardItem,
        private val binder: AIMediaMixItemBinder) : Function1<AnimatorSetGroup, Unit> {
        override fun invoke(animSet: AnimatorSetGroup) {
            val propertyAnimation = animSet.addPropertyAnimation(
                InitialStep(holder)
            );

            // Fade the rich text widget in together with the initial step
            val propertyAnimation1 = PropertyAnimation();
            // The widget is looked up by id in the holder's container and is null when that view
            // is absent.
            val alphaView = holder.containerView?.findViewById<CardRichTextWidget>(R.id.amd);
            propertyAnimation1.setTarget2(alphaView);
            val alphaFloats = floatArrayOf(0f, 1f);
            propertyAnimation1.setAlpha(alphaFloats);
            animSet.playWith(
                propertyAnimation,
                propertyAnimation1
            );

            // Start, cancel and end handlers all receive the card item and holder; cancel and end
            // also receive the binder.
            animSet.onStart = StartHandler(mediaMixCardItem, holder);
            animSet.onCancel = CancelHandler(mediaMixCardItem, binder, holder);
            animSet.onEnd = EndHandler(mediaMixCardItem, binder, holder);
            // The group runs for 150 ms after a 200 ms delay, with a repeat count of 0.
            animSet.setDuration2(150L);
            animSet.setStartDelay2(200L);
            animSet.setRepeatCount2(0);
        }
    }
}
