/*
 * Binds a function-card entity into a horizontal RecyclerView of tappable cards, one card per
 * `Opt`. Each `Opt` is mapped by its treasure-chest item type to a title, an icon, a rounded
 * background and a click action; types with no mapping are not drawn. An action either opens a
 * photo-search page, opens the essay router, or dispatches a chat card event through the lazily
 * fetched `CardEventManager`. Photo-search pages that return a result use a callback registered
 * before navigation. Impressions and clicks are both reported with the option's type and its
 * 1-based rank. Impressions are de-duplicated through a set shared by every row this binder binds.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.common.roma.util.navigate
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.essay.IEssayRouter
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.common.card.R
import com.bytedance.edu.tutor.im.common.card.event.CardEventManager
import com.bytedance.edu.tutor.im.common.card.event.FunFactCard
import com.bytedance.edu.tutor.im.common.card.event.GameChallengeCard
import com.bytedance.edu.tutor.im.common.card.event.PhotoSearchCard
import com.bytedance.edu.tutor.im.common.card.event.PhotoSearchDetectionCard
import com.bytedance.edu.tutor.im.common.card.event.ShareMoodCard
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.router.BaseRouter
import com.bytedance.edu.tutor.tools.ActivityStack
import com.bytedance.edu.tutor.tools.recyclerview.ExposureListener
import com.bytedance.edu.tutor.tools.recyclerview.RecyclerViewExposureHelper
import com.bytedance.edu.tutor.tools.resetState
import com.bytedance.edu.tutor.tools.setThrottledClick
import com.bytedance.news.common.service.manager.ktx.getService
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemViewBinder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.edu.tutor.guix.ext.GuixColors
import com.edu.tutor.guix.ext.dpToPx
import com.edu.tutor.guix.ext.dpToPxF
import com.edu.tutor.guix.toast.GuixToast
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.conversation.kotlin.Intention
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItemType
import hippo.message.ai_tutor_im.message.kotlin.Opt

/**
 * `cardEventManger` is a function rather than a value, so the current manager is looked up at each
 * report or dispatch. When it returns null, that event is silently dropped.
 */
class MountFunctionCardItemBinder(
    private val cardEventManger: () -> CardEventManager?
) : ItemViewBinder<FunctionCardEntity, KotlinViewHolder>() {

    /**
     * A single shared instance is used so that `removeItemDecoration` on rebind can find and
     * remove it. The first card gets a 16dp leading gap plus a 12dp trailing gap, and every other
     * card gets only the 12dp trailing gap.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // `pos` is null when the list has no layout manager yet, and that case falls into the
            // non-first branch.
            val pos = parent.layoutManager?.getPosition(view)
            if (pos == null || pos != 0) {
                outRect.set(0, 0, 12.dpToPx(), 0)
            } else {
                outRect.set(16.dpToPx(), 0, 12.dpToPx(), 0)
            }
        }
    }

    /**
     * One helper serves every RecyclerView this binder binds, and `attach` is called again on each
     * bind.
     */
    private val exposureHelper = RecyclerViewExposureHelper()

    /**
     * Holds the options currently counted as on screen, so an impression is reported only on the
     * transition to visible. Membership uses `Opt` equality, so options that compare equal share
     * one entry, even across different rows.
     */
    private val selectedOpts = mutableSetOf<Opt>()

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): KotlinViewHolder {
        val itemView = inflater.inflate(
            R.layout.im_card_mount_function_card_item_layout,
            parent, false
        )
        return KotlinViewHolder(itemView)
    }

    /**
     * A new adapter is built on every bind, so the cards always reflect the latest `item.opts`.
     */
    override fun onBindViewHolder(holder: KotlinViewHolder, item: FunctionCardEntity) {
        holder.containerView?.let { rootView ->
            val rv = rootView.findViewById<RecyclerView>(R.id.function_card_rv)

            rv?.let {
                val adapter = FunctionCardItemAdapter(item, cardEventManger)
                adapter.setNewData(item.opts)
                rv.adapter = adapter

                // The layout manager is installed only the first time a given RecyclerView is
                // bound. As a result the fade-in plays once per view, not on every rebind.
                if (rv.layoutManager == null) {
                    rv.layoutManager = LinearLayoutManager(holder.context, LinearLayoutManager.HORIZONTAL, false)
                    startFadeIn(rv)
                }
                // Removing before adding keeps exactly one copy of the decoration. Without this,
                // each rebind would stack another copy and the gaps would grow.
                rv.removeItemDecoration(itemDecoration)
                rv.addItemDecoration(itemDecoration)

                // Each card is reported once per appearance; leaving the screen allows it to be reported again
                exposureHelper.attach(rv, object : ExposureListener {
                    override fun onExposureChanged(isSelected: Boolean, position: Int) {
                        // `getOrNull` ignores positions outside `opts`, for example a stale
                        // position reported after the list has shrunk.
                        val opt = item.opts.getOrNull(position)
                        if (opt != null) {
                            if (isSelected) {
                                // On a visible event, the impression is reported only if the
                                // option was not already in the set. Repeated visible callbacks
                                // while it stays on screen therefore send nothing.
                                if (!selectedOpts.contains(opt)) {
                                    selectedOpts.add(opt)
                                    cardEventManger()?.reportShow("function_card", item.trackParams) {
                                        it.put("treasure_chest_item_type", (opt.treasureChestItemType ?: 0).toString())
                                        // The rank is the 1-based index of the first equal option;
                                        // the third option reports "3". A null item type is
                                        // reported as "0".
                                        it.put("treasure_chest_item_rank", (item.opts.indexOf(opt) + 1).toString())
                                    }
                                }
                            } else {
                                selectedOpts.remove(opt)
                            }
                        }
                    }
                }, 10)
            }
        }
    }

    /**
     * Fades the list in by animating its alpha from 0 to 1 over 1000 ms, starting immediately.
     */
    private fun startFadeIn(view: View) {
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            duration = 1000L
            start()
        }
    }

    /**
     * Adapts one entity's options into card views. It keeps the entity for the tracking params and
     * to compute each option's rank on click.
     */
    class FunctionCardItemAdapter(
        private val entity: FunctionCardEntity,
        private val cardEventManger: () -> CardEventManager?
    ) : BaseQuickAdapter<Opt, BaseViewHolder>(
        R.layout.im_card_mount_function_card_child_item_layout
    ) {

        /**
         * A null option, or one whose type has no card mapping, returns before any view is
         * touched.
         */
        override fun convert(helper: BaseViewHolder, item: Opt?) {
            if (item == null) return
            val cardItem = createCardItem(item, cardEventManger) ?: return

            helper.apply {
                setText(R.id.function_title, cardItem.title)
                setImageResource(R.id.function_icon, cardItem.icon)

                // The background drawable comes from `createCardItem`, so every bind produces a
                // fresh drawable for the card.
                val cardRoot = getView<ConstraintLayout>(R.id.function_card)
                cardRoot.background = cardItem.bg
                cardRoot.resetState()
                // On a throttled tap, the card's action runs first and the click is reported
                // afterwards. The rank and a null type are computed the same way as for
                // impressions.
                cardRoot.setThrottledClick {
                    cardItem.action.invoke()
                    cardEventManger()?.reportClick("function_card", entity.trackParams) {
                        it.put("treasure_chest_item_type", (item.treasureChestItemType ?: 0).toString())
                        it.put("treasure_chest_item_rank", (entity.opts.indexOf(item) + 1).toString())
                    }
                }
            }
        }

        /**
         * Turns an option into card data by its numeric item type. A missing type falls back to
         * `Unknown`'s value. A value `TreasureChestItemType.fromValue` does not recognise, or any
         * type without a branch below, yields null. The `TreasureChestItem` built from the type
         * and intention, with a missing intention read as 0, is carried in every dispatched event.
         */
        private fun createCardItem(
            opt: Opt,
            cardEventManager: () -> CardEventManager?,
        ): FunctionCardItem? {
            val from = PhotoSearchSchemeModel.EnterFrom.DialogueHomepage
            val method = PhotoSearchSchemeModel.EnterMethod.FunctionCard
            val itemType = opt.treasureChestItemType ?: TreasureChestItemType.Unknown.value
            val type = TreasureChestItemType.fromValue(itemType) ?: return null
            val intention = Intention.fromValue(opt.intend ?: 0)
            val item = TreasureChestItem(type, intention)

            return when (itemType) {
                // The result callback is registered before navigating so the photo page has
                // somewhere to deliver its capture. A result with both uri and url non-blank
                // becomes a detection card, with a missing detectionId passed as an empty string.
                // Otherwise a failure toast is shown.
                TreasureChestItemType.SearchQA.value -> FunctionCardItem(
                    itemType = itemType,
                    title = "拍题答疑",
                    icon = R.drawable.function_card_ic_search_qa,
                    bg = createRoundedBackground(16.dpToPxF(), Color.parseColor("#E5FCD9")),
                    opt = opt,
                    cardEventManager = cardEventManger,
                    action = {
                        PhotoSearchSchemeModel.setResultCallback { output ->
                            val uri = output.uri
                            val url = output.url
                            ALog.i(TAG, uri.toJson())
                            // Both values are required: a blank uri or a blank url alone is enough
                            // to show the failure toast instead of dispatching.
                            if (uri.isNotBlank() && url.isNotBlank()) {
                                cardEventManager()?.dispatch(
                                    PhotoSearchDetectionCard(
                                        uri,
                                        url,
                                        output.width,
                                        output.height,
                                        output.detectionId ?: "",
                                        item
                                    )
                                )
                            } else {
                                GuixToast.show("识别失败")
                            }
                        }
                        PhotoSearchSchemeModel(
                            PhotoSearchSchemeModel.EnterType.DialogueHomepageQaTakePhotos,
                            from,
                            method
                        ).navigate()
                    }
                )

                // This type only navigates to the photo page with the homework-correction entry
                // type. No result callback is set, so nothing is dispatched back here.
                TreasureChestItemType.Paipi.value -> FunctionCardItem(
                    itemType = itemType,
                    title = "作业批改",
                    icon = R.drawable.function_card_ic_paipi,
                    bg = createRoundedBackground(16.dpToPxF(), GuixColors.cardBackground()),
                    opt = opt,
                    cardEventManager = cardEventManger,
                    action = {
                        PhotoSearchSchemeModel(
                            PhotoSearchSchemeModel.EnterType.DialogueHomepageHomeworkCorrection,
                            from,
                            method
                        ).navigate()
                    },
                )

                // Opening the essay page needs the top activity. If no activity is on the stack,
                // the tap does nothing beyond the click report.
                TreasureChestItemType.EssayCreate.value -> FunctionCardItem(
                    itemType = itemType,
                    title = "语文作文",
                    icon = R.drawable.function_card_ic_essay_create,
                    bg = createRoundedBackground(
                        16.dpToPxF(),
                        Color.parseColor("#FFEFE0")
                    ),
                    opt = opt,
                    cardEventManager = cardEventManger,
                    action = {
                        val activity = ActivityStack.topActivity()
                        if (activity != null) {
                            // When the service is missing, `isBoe()` is never reached and the
                            // online schema is used.
                            val service = getService(AppInfoService::class)
                            // BOE (test environment) builds open a different page
                            if (service?.isBoe() == true) {
                                BaseRouter.open(activity, IEssayRouter.boeSchema())
                            } else {
                                BaseRouter.open(activity, IEssayRouter.onlineSchema())
                            }
                        }
                    }
                )

                // This follows the same callback-then-navigate pattern as `SearchQA`. It
                // dispatches a plain photo-search card with no detection id and enters with the
                // oral-calculation entry type.
                TreasureChestItemType.OralCorrect.value -> FunctionCardItem(
                    itemType = itemType,
                    title = "口算批改",
                    icon = R.drawable.function_card_ic_oral_correct,
                    bg = createRoundedBackground(16.dpToPxF(), GuixColors.cardBackground()),
                    opt = opt,
                    cardEventManager = cardEventManger,
                    action = {
                        PhotoSearchSchemeModel.setResultCallback { output ->
                            val uri = output.uri
                            val url = output.url
                            ALog.i(TAG, uri.toJson())
                            if (uri.isNotBlank() && url.isNotBlank()) {
                                cardEventManager()?.dispatch(
                                    PhotoSearchCard(
                                        uri,
                                        url,
                                        output.width,
                                        output.height,
                                        item
                                    )
                                )
                            } else {
                                GuixToast.show("识别失败")
                            }
                        }
                        PhotoSearchSchemeModel(
                            PhotoSearchSchemeModel.EnterType.DialogueHomepageOralCalculation,
                            from,
                            method
                        ).navigate()
                    }
                )

                // Dispatches a mood card carrying a fixed prompt text and the treasure-chest item,
                // with no navigation.
                TreasureChestItemType.TalkAboutMood.value -> FunctionCardItem(
                    itemType = itemType,
                    title = "聊聊心情",
                    icon = R.drawable.function_card_ic_talk_mood,
                    bg = createRoundedBackground(
                        16.dpToPxF(),
                        Color.parseColor("#FFF0D2")
                    ),
                    opt = opt,
                    cardEventManager = cardEventManger,
                    action = {
                        cardEventManager()?.dispatch(
                            ShareMoodCard(
                                "我想分享今天的心情",
                                item
                            )
                        )
                    }
                )

                // Dispatches a fun-fact card with its fixed prompt text and the item. The action
                // is tied only to the event manager, not to any page.
                TreasureChestItemType.FunKnowledge.value -> FunctionCardItem(
                    itemType = itemType,
                    title = "趣味知识",
                    icon = R.drawable.function_card_ic_fun_knowledge,
                    bg = createRoundedBackground(
                        16.dpToPxF(),
                        Color.parseColor("#E0F5FF")
                    ),
                    opt = opt,
                    cardEventManager = cardEventManger,
                    action = {
                        cardEventManager()?.dispatch(
                            FunFactCard(
                                "给我讲一个趣味知识吧",
                                item
                            )
                        )
                    }
                )

                // This type only navigates with the essay-report entry type and registers no
                // result callback.
                TreasureChestItemType.EssayCorrect.value -> FunctionCardItem(
                    itemType = itemType,
                    title = "作文批改",
                    icon = R.drawable.function_card_ic_essay_correct,
                    bg = createRoundedBackground(
                        16.dpToPxF(),
                        Color.parseColor("#E5FCD9")
                    ),
                    opt = opt,
                    cardEventManager = cardEventManger,
                    action = {
                        PhotoSearchSchemeModel(
                            PhotoSearchSchemeModel.EnterType.DialogueHomepageEssayReport,
                            from,
                            method
                        ).navigate()
                    }
                )

                // Dispatches a game-challenge card with its fixed prompt text. Like the other chat
                // cards, it does nothing when the manager lookup returns null.
                TreasureChestItemType.PlayGame.value -> FunctionCardItem(
                    itemType = itemType,
                    title = "趣味挑战",
                    icon = R.drawable.function_card_ic_play_game,
                    bg = createRoundedBackground(
                        16.dpToPxF(),
                        Color.parseColor("#FFEDE0")
                    ),
                    opt = opt,
                    cardEventManager = cardEventManger,
                    action = {
                        cardEventManager()?.dispatch(
                            GameChallengeCard(
                                "我想玩一场趣味挑战",
                                item
                            )
                        )
                    }
                )
                else -> null
            }
        }

        /**
         * Builds a rounded rectangle whose eight radii, an x and a y value for each of the four
         * corners, all equal `radius`. Passing null for the inset and inner radii makes it one
         * solid shape. The paint is anti-aliased and, by default, filled.
         */
        private fun createRoundedBackground(
            radius: Float,
            color: Int,
            style: Paint.Style = Paint.Style.FILL
        ): ShapeDrawable = ShapeDrawable(RoundRectShape(FloatArray(8).apply {
            fill(radius)
        }, null, null)).apply {
            paint.color = color
            paint.isAntiAlias = true
            paint.style = style
        }
    }
}
