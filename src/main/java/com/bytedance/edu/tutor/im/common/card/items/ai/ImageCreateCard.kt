/*
 * Turns system-sent image-creation card messages into a card with a horizontal strip of images,
 * optional regenerate and modify buttons, and a one-time loading reveal. bindView wraps each image
 * in an ImageEntity and feeds the list to the inner RecyclerView. It sets that list up with an
 * ImageAdapter on first use of a holder and swaps its items on later binds. It then wires the
 * buttons to dispatched card events. It plays the reveal only for messages not yet recorded in the
 * shared shownMsgUuids set. ImageAdapter sizes and rounds each cell, loads its image, and opens
 * the image viewer. It passes the viewer every image URL plus the on-screen locations that
 * childViewsOf collects.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.items.CardContent
import com.bytedance.edu.tutor.im.common.card.message.OptionCardMsg2
import com.bytedance.edu.tutor.im.common.card.message.OptionalCardMsg
import com.bytedance.edu.tutor.im.common.card.message.PlainCardMsg
import com.bytedance.edu.tutor.im.common.card.widgets.CardImageGenerateLoadingView
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.imageviewer.core.DraggableParamsInfo
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.getViewLocation
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.style.UiUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.request.ImageRequest
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.ImageContent

/**
 * Card showing generated images, with optional regenerate and modify buttons.
 */
class ImageCreateCard : BaseCardItemBinder<ImageCreateItem>() {
    
    companion object {
        /**
         * Held in the companion, so every ImageCreateCard instance shares one set for the life of
         * the process, and nothing here ever removes an entry.
         */
        private val shownMsgUuids = mutableSetOf<String>() // 统计一下已经展示过的card, 防止滑动的时候一直刷新
    }

    /**
     * One divider object per binder, so bindView can remove it before adding it and never stacks
     * two copies on the same RecyclerView. Its 2dp size is the same gap subtracted when
     * ImageAdapter computes two-column cell width.
     */
    private val itemDivider = RVLinearDivider.Builder()
        .setShowFirst(false)
        .setShowLast(false)
        .setDividerSize(UiUtils.dpToPx(2))
        .setOrientation(0)
        .build()

    /**
     * Returns one slot per adapter item, filled only for children currently attached, so
     * off-screen items stay null. For example, with 4 items and children bound at positions 1 and
     * 2, the result is [null, v1, v2, null]. A null RecyclerView or adapter gives an empty list.
     */
    private fun childViewsOf(rv: RecyclerView?): List<View?> =
        MutableList<View?>(rv?.adapter?.itemCount ?: 0) { null }.also { list ->
            rv?.children?.forEach {
                val adapterPosition = rv.getChildAdapterPosition(it)
                // Children that are being removed or animated out report NO_POSITION and are left
                // out, so they cannot overwrite a real slot.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    list[adapterPosition] = it
                }
            }
        }

    /**
     * Claims the message only when its card type is ImageCreate and the sender is the system.
     * Returning null leaves other messages for other binders.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.findByValue(cardMessage.cardType) == CardType.ImageCreate && MessageUtils.isSystemSender(
                message
            )
        ) cardType else null
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return KotlinViewHolder(inflater.inflate(R.layout.b_t, parent, false))
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun bindView(holder: KotlinViewHolder, item: ImageCreateItem) {
        // Base binding runs first, before this card touches its own views.
        super.bindView(holder, item)
        val list = mutableListOf<ImageEntity>()
        // isSingle is true only when the message has exactly one image, which switches
        // ImageAdapter to full-width layout. Only the image at index 3 gets this extra prefetch;
        // the other images are loaded when their cells bind.
        item.content?.images?.forEachIndexed { index, imageContent ->
            list.add(ImageEntity(imageContent, item, item.content?.images?.size == 1))
            // preload the middle-size image of the fourth item
            if (index == 3) {
                Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(imageContent.middleSizeImageUrl), null)
            }
        }
        // With no images, the method returns before touching the list, the buttons or the reveal
        // state, so a recycled holder keeps whatever its previous binding left.
        if (list.isEmpty()) return
        // A fresh adapter is built on every bind, but only the first-time branch below installs
        // it.
        val adapter = MultiTypeAdapter()
        // A holder whose list has no MultiTypeAdapter yet gets full setup. The provider lambda
        // looks up the list's live children each time it is called, not just once at bind.
        if (holder.containerView.findViewById<RecyclerView>(R.id.alk).adapter !is MultiTypeAdapter) {
            holder.containerView.findViewById<RecyclerView>(R.id.alk).removeItemDecoration(itemDivider)
            holder.containerView.findViewById<RecyclerView>(R.id.alk).initRecyclerView {
                configureLinearLayout { orientation = RecyclerView.HORIZONTAL }
                setDataSet(list)
                setAdapter {
                    adapter.register(ImageEntity::class.java, ImageAdapter({
                        childViewsOf(holder.containerView.findViewById<RecyclerView>(R.id.alk))
                    }))
                    adapter
                }
                addItemDecoration(itemDivider)
            }
        } else (holder.containerView.findViewById<RecyclerView>(R.id.alk).adapter as? MultiTypeAdapter)?.run {
            items = list
            notifyDataSetChanged()
        }
        val regenBtn = item.content?.regenBtn
        val modifyBtn = item.content?.modifyBtn
        // The button row is hidden when neither button exists or when the base class's
        // isInterceptable reports true for this item.
        if ((regenBtn == null && modifyBtn == null) || isInterceptable(item)) {
            holder.containerView.findViewById<LinearLayout>(R.id.ja).hide()
        } else {
            holder.containerView.findViewById<LinearLayout>(R.id.ja).show()
            // Listeners are reassigned on every bind, so a recycled button always sends the
            // current item's option and card message.
            if (regenBtn != null) {
                holder.containerView.findViewById<TutorButton>(R.id.als).show()
                val opt = regenBtn
                holder.containerView.findViewById<TutorButton>(R.id.als).setClickListener {
                    onTrackCardClick("re_generate", item.baseCardMsg)
                    dispatchEvent(OptionalCardMsg(opt = opt, cardMsg = item.baseCardMsg))
                }
            } else holder.containerView.findViewById<TutorButton>(R.id.als).hide()
            if (modifyBtn != null) {
                holder.containerView.findViewById<TutorButton>(R.id.als2).show()
                val opt = modifyBtn
                holder.containerView.findViewById<TutorButton>(R.id.als2).setClickListener {
                    onTrackCardClick("modify_requirement", item.baseCardMsg)
                    dispatchEvent(OptionCardMsg2(opt = opt, cardMsg = item.baseCardMsg))
                }
            } else holder.containerView.findViewById<TutorButton>(R.id.als2).hide()
        }
        // This resets a recycled list's scroll offset to the first image.
        holder.containerView.findViewById<RecyclerView>(R.id.alk).layoutManager?.scrollToPosition(0)
        // The reveal plays only when the item is not flagged, its UUID is not in the shared set,
        // and its local extras lack the local_msg_shown key. Recording the UUID first keeps later
        // rebinds in this process from replaying it.
        if (!isFlagged(item) && !shownMsgUuids.contains(item.baseCardMsg.msgUUID())
            && !(item.baseCardMsg.message?.localExt?.containsKey("local_msg_shown") == true)
        ) {
            shownMsgUuids.add(item.baseCardMsg.msgUUID())
            dispatchEvent(PlainCardMsg(cardMsg = item.baseCardMsg))
            holder.containerView.findViewById<CardContent>(R.id.kp).hide()
            holder.containerView.findViewById<FrameLayout>(R.id.c6g).show()
            val loadingView = holder.containerView.findViewById<CardImageGenerateLoadingView>(R.id.aem)
            loadingView.resetProgress(99)
            // A single 1500 ms run from 0 to 1. Its end callback shows the card content again and
            // hides the loading frame.
            val animator = animSet {
                anim {
                    duration = 1500
                    setRepeatCount2(0)
                    setValues(
                        0f,
                        1f,
                    )
                    onEnd = {
                        holder.containerView.findViewById<CardContent>(R.id.kp).show()
                        holder.containerView.findViewById<FrameLayout>(R.id.c6g).hide()
                    }
                }
            }

            animator.start()
        } else {
            holder.containerView.findViewById<CardContent>(R.id.kp).show()
            holder.containerView.findViewById<FrameLayout>(R.id.c6g).hide()
        }
    }


    /**
     * Each entry carries the parent item, so a cell's click handler can reach every image in the
     * message and the message itself.
     */
    data class ImageEntity(
        val imageContent: ImageContent,
        val msgItem: ImageCreateItem,
        val isSingle: Boolean
    )

    /**
     * Inner so that cells can call the outer binder's bindActionMenu. imageProvider supplies the
     * list's current child views when the viewer opens.
     */
    inner class ImageAdapter(private val imageProvider: (() -> List<View?>)?) :
        ItemBinder<ImageEntity, KotlinViewHolder>() {

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
            val holder = KotlinViewHolder(
                inflater.inflate(
                    R.layout.b_v,
                    parent,
                    false
                )
            )
            // The same drawable is used for both the placeholder and the failure image, and it is
            // set once per created holder rather than on each bind.
            holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps).hierarchy.also {
                it.setPlaceholderImage(R.drawable.ztt_create_image_default_img)
                it.setFailureImage(R.drawable.ztt_create_image_default_img)
            }
            return holder
        }

        override fun onBindViewHolder(holder: KotlinViewHolder, item: ImageEntity) {
            val imageContent = item.imageContent
            // A lone image is a square whose side is the screen width minus the two dimension
            // margins, with all four corners rounded by 16dp.
            if (item.isSingle) {
                val totalWidth = ScreenUtils2.getScreenWidth() -
                        context().resources.getDimensionPixelSize(R.dimen.bx) -
                        context().resources.getDimensionPixelSize(R.dimen.rh)
                holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps).setSize(totalWidth, totalWidth)
                holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps).hierarchy.apply {
                    roundingParams = RoundingParams.fromCornersRadius(UiUtils.dpToPx(16).toFloat())
                }
            } else {
                val totalWidth = ScreenUtils2.getScreenWidth() -
                        holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps).context.resources
                            .getDimensionPixelSize(R.dimen.bx) -
                        holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps).context.resources
                            .getDimensionPixelSize(R.dimen.rh)
                // Two cells and the 2dp divider fill the same width. For example, with a width of
                // 1080, margins summing to 96 and 2dp = 6px, each side is (984 - 6) / 2 = 489.
                val singleImgW = (totalWidth - UiUtils.dpToPx(2)) / 2
                holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps).setSize(singleImgW, singleImgW)
                // Rounding is set on every bind because holders are recycled between positions.
                // Fresco's radii order is top-left, top-right, bottom-right, bottom-left. A
                // position of NO_POSITION falls to the else branch and gets square corners.
                when (holder.adapterPosition) {
                    0 -> {
                        val rounding = UiUtils.dpToPx(16).toFloat()
                        holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps).hierarchy.apply {
                            // round only the left corners
                            roundingParams = RoundingParams.fromCornersRadii(
                                rounding, 0f, 0f, rounding,
                            )
                        }
                    }
                    adapterItems.size - 1 -> {
                        val rounding = UiUtils.dpToPx(16).toFloat()
                        holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps).hierarchy.apply {
                            // round only the right corners
                            roundingParams = RoundingParams.fromCornersRadii(
                                0f, rounding, rounding, 0f,
                            )
                        }
                    }
                    else -> {
                        holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps).hierarchy.apply {
                            roundingParams = RoundingParams.fromCornersRadii(0f, 0f, 0f, 0f)
                        }
                    }
                }
            }

            // Shows the middle-size image, falling back to the plain URL when there is none. The
            // large image is prefetched to disk so the viewer can open it quickly.
            holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps).setImageURL(
                imageContent.middleSizeImageUrl ?: imageContent.url
            )
            // preload large image
            Fresco.getImagePipeline()
                .prefetchToDiskCache(ImageRequest.fromUri(imageContent.largeSizeImageUrl), null)
            holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps).setClickListener {
                // Each image prefers its large URL, then middle, then plain. When the message
                // content is null, only this cell's image is passed.
                val largeImgUrls = item.msgItem.content?.images?.map {
                    it.largeSizeImageUrl ?: it.middleSizeImageUrl ?: it.url
                } ?: listOf(imageContent.largeSizeImageUrl ?: imageContent.middleSizeImageUrl ?: imageContent.url)
                // The position is read at click time, so it reflects where the cell sits in the
                // list right then.
                val startPosition = holder.adapterPosition
                val option = ActivityOptions.makeCustomAnimation(
                    holder.context,
                    R.anim.card_image_viewer_enter_anim,
                    0
                )
                val message = item.msgItem.baseCardMsg.message
                val bdMap = mapOf(
                    "conversation_id" to message?.conversationId.toString(),
                    "message_id" to message?.msgId.toString()
                )

                ImageViewerLauncher.openViewer(
                    largeImgUrls,
                    startPosition,
                    option,
                    holder.context,
                    params = bdMap,
                    allowSaveLocal = item.msgItem.canSaveImage(),
                    draggableParams = imageViewerItems?.map { it ?: DraggableParamsInfo() }
                )
            }

            // The cell's parent is the inner RecyclerView, which is passed as the anchor for the
            // message's action menu.
            holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.aps)?.setLongClickListener {
                (holder.itemView.parent as? View)?.let { recyclerView ->
                    bindActionMenu(item.msgItem, recyclerView)
                }
            }
        }

        /**
         * Recomputed on every read from the views the provider returns right then. Each attached
         * child maps to its on-screen location, and each missing slot stays null.
         */
        val imageViewerItems: List<DraggableParamsInfo?>?
            get() = imageProvider?.invoke()?.map { pv ->
                pv?.let { view ->
                    view.getViewLocation()
                }
            }
    }
}
