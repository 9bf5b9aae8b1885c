/*
 * Shows a horizontal strip of function cards inside a chat card, and tracks when each card is
 * seen. Each bind turns the row's options into OptExtItem cards and diffs them into a nested
 * MultiTypeXAdapter. A private LinearLayoutManager sizes every card from the strip's width.
 * Options of the ServerDynamic type become cards built from their own title, color and click.
 * Every other type goes through createTypedCard, which returns a fixed card that opens a route or
 * web page, or sends a card model to the controller from handlerProvider. The CardContext methods
 * forward to a delegate built from that same provider, and the one mutable field is a set of
 * options counted as shown, shared by every row this binder binds.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.getItemDecorInsetsForChild
import androidx.recyclerview.widget.shouldMeasureChildX
import com.brisabex.hippo.R
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.device.DeviceServiceWrapper
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.graphics.ColorValue
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.functioncard.FunctionCardItem
import com.bytedance.edu.tutor.im.common.card.context.CardHandlerDelegate
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.card.message.OptionMapCardMsg
import com.bytedance.edu.tutor.im.common.card.util.CardHandlerWrapper
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.model.card.TreasureChestDetectionCard
import com.bytedance.edu.tutor.im.model.card.TreasureChestRangeCard
import com.bytedance.edu.tutor.im.model.card.TreasureChestSimpleCard
import com.bytedance.edu.tutor.im.model.card.TreasureChestStaticCard
import com.bytedance.edu.tutor.im.model.card.TreasureChestTextCard
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.RenderInfo
import com.bytedance.edu.tutor.log.Logger
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.recyclerview.ExposeListener
import com.bytedance.edu.tutor.tools.recyclerview.ExposureTracker
import com.bytedance.edu.tutor.view.submitDiff
import com.bytedance.edu.tutor.view.recyclerview.MultiTypeXAdapter
import com.bytedance.edu.tutor.view.setTagPayload
import com.bytedance.edu.tutor.webview.WebViewLinks
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.conversation.kotlin.Intention
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItemType
import hippo.message.ai_tutor_im.message.kotlin.Opt
import kotlinx.coroutines.MainScope
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

/**
 * Binder for OptListItem rows that also serves as the CardContext of its cards. handlerProvider is
 * called again at each use instead of being cached, so the controller it returns may differ
 * between calls or be null; the dispatch sites in this class use safe calls, so a null controller
 * simply drops the event.
 */
internal class FunctionCardAdapter(
    private val handlerProvider: () -> BaseCardController?
) : ItemBinder<OptListItem, KotlinViewHolder>(), CardContext {
    /**
     * Horizontal layout manager that gives every child a size worked out from the list's own
     * width, whatever width and height the child's layout params ask for.
     */
    private class CardLayoutManager(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean
    ) : LinearLayoutManager(context, orientation, reverseLayout) {
        /**
         * Set only by the init block below, so the ratio pair used for measuring is fixed for the
         * life of this manager.
         */
        private var isLargeScreen = false

        init {
            updateLargeScreenFlag(context)
        }

        override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
            // The base measurement runs first; the specs built below are then applied on top of
            // it, so the final size comes from this method and not from the child's params.
            super.measureChildWithMargins(child, widthUsed, heightUsed)
            // 按列表宽度的固定比例测量子 View，宽度不超过卡片宽度尺寸
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            val insets = getItemDecorInsetsForChild(child)
            // Decoration insets are counted as used space, together with margins and padding, in
            // the padding argument passed to getChildMeasureSpec below.
            val widthUsedWithHorizontalMargins = (widthUsed + insets.left + insets.right)
            val heightUsedWithVerticalMargins = (heightUsed + insets.bottom + insets.top)
            val mWidth = width
            val mHeight = height
            // Tablets get a slightly narrower card and a square one, while phones get a card a
            // little taller than it is wide.
            val widthMultipleRate = if (isLargeScreen) 4.05f else 3.9f
            val heightMultipleRate = if (isLargeScreen) 1.0f else 1.04f
            // Width is the smaller of list width divided by the rate and the function_card_width
            // dimension. For a 1000 px list on a phone, 1000 / 3.9 ≈ 256.4, which is used when the
            // dimension is larger; on a tablet 1000 / 4.05 ≈ 246.9.
            val midWidth = min(mWidth / widthMultipleRate, child.context.resources.getDimension(R.dimen.function_card_width))
            // Height follows the width by the rate but never drops below the child's minimum
            // height. On the phone example, 256.4 × 1.04 ≈ 266.7, which becomes 266 through toInt
            // when the spec is built.
            val midHeight = max(child.minimumHeight.toFloat(), heightMultipleRate * midWidth)
            // A non-negative childDimension makes getChildMeasureSpec return an EXACTLY spec of
            // that size. The card therefore gets exactly midWidth by midHeight, and the padding
            // argument has no effect here.
            val widthSpec = getChildMeasureSpec(
                mWidth, widthMode,
                paddingLeft + paddingRight + layoutParams.leftMargin + layoutParams.rightMargin + widthUsedWithHorizontalMargins,
                midWidth.toInt(),
                canScrollHorizontally()
            )
            val heightSpec = getChildMeasureSpec(
                mHeight, heightMode,
                paddingBottom + paddingTop + layoutParams.topMargin + layoutParams.bottomMargin + heightUsedWithVerticalMargins,
                midHeight.toInt(),
                canScrollVertically()
            )
            if (shouldMeasureChildX(child, widthSpec, heightSpec, layoutParams)) {
                child.measure(widthSpec, heightSpec)
            }
        }

        /**
         * The tablet check through the device service decides which ratio pair
         * measureChildWithMargins uses.
         */
        private fun updateLargeScreenFlag(context: Context) {
            isLargeScreen = DeviceServiceWrapper.checkTablet(context)
        }
    }

    /**
     * Every CardContext override below forwards to this delegate. It is built from the same
     * provider that the cards receive.
     */
    private val cardDelegate: CardHandlerDelegate = createCardPresenter(handlerProvider)
    /**
     * Drives the onExpose callbacks for the nested lists. One tracker serves every holder this
     * binder binds.
     */
    private val selectionHelper = ExposureTracker()
    /**
     * Options whose show event has fired and which have not left view since. The set is shared
     * across all bound rows and compares by Opt equality, so equal options in two visible rows are
     * counted once.
     */
    private val selectedOpts = mutableSetOf<Opt>()

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): KotlinViewHolder {
        return KotlinViewHolder(
            inflater.inflate(
                R.layout.mount_function_card_item_layout,
                parent,
                false
            )
        ).apply {
            // The nested list is set up only once per holder: layout manager, spacing and an empty
            // adapter. Binds only replace its items.
            containerView?.findViewById<RecyclerView>(R.id.function_card_rv)?.apply {
                val space =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.chat_message_opt_kids_image_space)
                val spaceSmall =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.chat_message_opt_kids_image_space_small)
                initRecyclerView {
                    layoutManager = CardLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            // With three items the left and right offsets are (space, spaceSmall),
                            // (spaceSmall, spaceSmall) and (spaceSmall, space). A single item
                            // matches the first branch, so it gets space on the left and only
                            // spaceSmall on the right. A view with no adapter position (-1) falls
                            // to the last branch.
                            if (parent.layoutManager != null) {
                                val itemCount = parent.layoutManager!!.itemCount
                                val index = parent.getChildAdapterPosition(view)
                                if (index == 0) {
                                    outRect.set(space, 0, spaceSmall, 0)
                                } else if (index == itemCount - 1) {
                                    outRect.set(spaceSmall, 0, space, 0)
                                } else {
                                    outRect.set(spaceSmall, 0, spaceSmall, 0)
                                }
                            }
                        }
                    })
                    // The adapter starts with no items. onBindViewHolder reads its current items
                    // as the old side of the diff.
                    setAdapter { MultiTypeXAdapter() }
                }
                // With no item animator, diff updates and payload changes are applied without
                // change animations.
                itemAnimator = null
            }
        }
    }

    override fun onBindViewHolder(
        holder: KotlinViewHolder,
        item: OptListItem
    ) {
        // Cards are rebuilt on every bind. The onClick passed here wraps the message and the
        // option in an OptionMapCardMsg and sends it through handleEvent, but only ServerDynamic
        // cards use it; typed cards set their own click actions.
        holder.containerView?.findViewById<RecyclerView>(R.id.function_card_rv)?.let { optionListView ->
            val items = item.createCards(item.baseCardMsg) { baseCardMsg, opt ->
                convertOpt(opt, optionListView.context) {
                    handleEvent(OptionMapCardMsg(cardMsg = baseCardMsg, option = opt))
                }
            }
            (optionListView.adapter as? MultiTypeXAdapter).let {
                // If the adapter is missing or is not a MultiTypeXAdapter, the diff starts from an
                // empty list and the commit below updates nothing.
                val oldItems = it?.items ?: emptyList()
                // The diff runs in the lifecycle scope of the view tree's owner. A view with no
                // owner falls back to a new MainScope.
                optionListView.submitDiff(
                    optionListView.findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope(),
                    oldItems,
                    items
                ) { wrapper ->
                    wrapper.withDiffCallbacks {
                        // An item that is not a FunctionCardItem never matches anything. Such
                        // items are therefore always treated as removed and reinserted.
                        setAreItemsTheSame { oldPosition, newPosition, oldItem, newItem ->
                            oldItem is FunctionCardItem && newItem is FunctionCardItem && oldItem.areItemsTheSame(newItem)
                        }
                        // Contents are compared only for pairs already judged to be the same item.
                        // A false result makes DiffUtil ask for the change payload below, which
                        // allows a partial rebind.
                        setAreContentsTheSame { oldPosition, newPosition, oldItem, newItem ->
                            oldItem is FunctionCardItem && newItem is FunctionCardItem && oldItem.areContentsTheSame(
                                newItem
                            )
                        }
                        // The casts rely on this being asked only for pairs that passed
                        // areItemsTheSame, and that check requires both items to be
                        // FunctionCardItem.
                        setChangePayload { oldPosition, newPosition, oldItem, newItem ->
                            (oldItem as FunctionCardItem).getChangePayload(newItem as FunctionCardItem)
                        }
                    }

                    // The adapter's item list is replaced only after the diff has been applied, so
                    // the next bind diffs against what is actually on screen.
                    wrapper.setOnCommitted { it?.items = items }
                }
            }
        }
        // Same nested list as above, looked up again for exposure tracking.
        holder.containerView?.findViewById<RecyclerView>(R.id.function_card_rv)
            ?.let { optionListView ->
                if (optionListView.getTag(R.id.view_flag_tag) as? Boolean != true) {
                    optionListView.setTagPayload(true)
                }
                // Exposure tracking is bound again on every bind. The listener captures this
                // bind's item, so positions are resolved against its optList.
                selectionHelper.bind(
                    optionListView,
                    object : ExposeListener {
                        override fun onExpose(isExpose: Boolean, position: Int) {
                            // A position outside optList produces no event.
                            val optionItem = item.optList.getOrNull(position) ?: return
                            if (isExpose) {
                                // The set allows one show event for each continuous exposure: an
                                // option is recorded the first time it is seen, and the removal in
                                // the else branch lets a later exposure report again.
                                if (!selectedOpts.contains(optionItem)) {
                                    selectedOpts.add(optionItem)
                                    onTrackCardShow(
                                        buttonType = TAB_TYPE_FUNCTION_CARD,
                                        baseCardMsg = item.baseCardMsg
                                    ) {
                                        // A null item type is reported as "0".
                                        it.put(
                                            KEY_TREASURE_CHEST_ITEM_TYPE,
                                            "${optionItem.treasureChestItemType ?: 0}"
                                        )
                                        // The rank is 1-based and taken from the first equal
                                        // option in optList. The third option reports "3", while a
                                        // duplicate of the first option reports "1".
                                        it.put(
                                            KEY_TREASURE_CHEST_ITEM_RANK,
                                            "${item.optList.indexOf(optionItem) + 1}"
                                        )
                                        it.put(KEY_BUTTON_TEXT, optionItem.optCont)
                                    }
                                }
                            } else {
                                selectedOpts.remove(optionItem)
                            }
                        }
                    }, 10
                )
            }
    }

    /**
     * Returns null when the option should produce no card. ServerDynamic options are built here
     * from the option's own title, color and click. Every other type goes to createTypedCard,
     * which does not use onClick.
     */
    fun convertOpt(
        opt: Opt,
        context: Context,
        onClick: (Opt) -> Unit
    ): OptExtItem? {
        if (opt.treasureChestItemType == TreasureChestItemType.ServerDynamic.value) {
            val title = opt.optCont
            // A missing service is logged and reported but does not stop the conversion.
            // debuggable is then false and the card is still built.
            val service = ServiceManager2.getService(AppInfoService::class.java)
            if (service == null) {
                val message = "Fail to get service: " + AppInfoService::class.java.name
                Logger.e("ServiceManagerWrapper", message)
                CrashReporter.reportError(message)
            }
            val appInfoService = service as AppInfoService?
            val debuggable = appInfoService != null && (appInfoService.isApkDebuggable() || appInfoService.isLocal())
            if (debuggable) {
                Logger.d(
                    "MountFunctionCardItemBi",
                    "convert opt: title=$title, color=${opt.color}, icon=${opt.optIcon}, schema=${opt.jumpSchema}, query=${opt.optAfterClickCont}, intend=${opt.intend}, subIntend=${opt.subIntend}"
                )
            }

            // An empty title hides the card.
            if (title.isEmpty()) {
                return null
            }

            // 跳转协议和查询语至少有一个才展示
            if (opt.jumpSchema.isNullOrEmpty() && opt.optAfterClickCont.isNullOrEmpty()) {
                return null
            }

            // 背景颜色取自 opt 的 color，无效时使用默认颜色
            val cornerRadius = context.resources.getDimension(R.dimen.function_card_corner_radius)
            // A null color string is replaced by an empty string before parsing. Any value the
            // parser marks invalid leaves validColor null, and the theme color is used instead.
            val validColor = ColorValue.parse(opt.color ?: "").takeIf {
                it.isValid
            }

            val backgroundColor = validColor?.toColorInt()
                ?: ContextCompat.getColor(context, R.color.color_dark_primary)

            // Server-built cards use itemType 0, while typed cards use their type value. Their
            // click only passes the option to onClick.
            return OptExtItem(
                itemType = 0,
                title = title,
                icon = R.drawable.im_ic_func_card_default,
                background = createRoundedBackground(cornerRadius, backgroundColor),
                opt = opt,
                handler = handlerProvider
            ) { onClick(opt) }
        }
        return createTypedCard(opt, handlerProvider)
    }

    /**
     * Maps the option's item type to a fixed card with its own title, icon, background and action;
     * the option's text and color are ignored here. Returns null for values fromValue cannot
     * resolve and for types with no branch below.
     */
    private fun createTypedCard(
        opt: Opt,
        handlerProvider: () -> BaseCardController?
    ): OptExtItem? {
        val enterFrom = EnterFrom.DialogueHomepage
        val enterMethod = EnterMethod.FunctionCard
        // A null type falls back to Unknown's value. If fromValue still returns null, no card is
        // made.
        val typeValue = opt.treasureChestItemType ?: TreasureChestItemType.Unknown.value
        val type = TreasureChestItemType.fromValue(typeValue) ?: return null
        // A null intend is looked up as 0. The resulting TreasureChestItem is attached to every
        // card model dispatched below.
        val intend = Intention.fromValue(opt.intend ?: 0)
        val treasureChestItem = TreasureChestItem(type, intend, null, "")
        return when (typeValue) {
            TreasureChestItemType.SearchQA.value -> {
                OptExtItem(
                    itemType = typeValue,
                    title = "拍题答疑",
                    icon = R.drawable.im_ic_function_card_photo_search,
                    background = createRoundedBackground(
                        UiUtils.dpToPxFloat(16),
                        Color.parseColor("#E5FCD9")
                    ),
                    opt = opt,
                    handler = handlerProvider
                ) {
                    // The result callback is set before the photo route opens. It clears itself
                    // first, so it handles only one result per launch. A blank uri or url shows a
                    // toast instead of dispatching.
                    PhotoSearchSchemeModel.setResultCallback {
                        PhotoSearchSchemeModel.setResultCallback(null)
                        val newWeb = it.uri
                        val detectUrl = it.url
                        ALog.i("MountFunctionCardItemBi", newWeb.toJson())
                        if (newWeb.isNotBlank() && detectUrl.isNotBlank()) {
                            // The detection card carries the image size and the detectionId, or an
                            // empty string when there is none. A null controller drops it.
                            handlerProvider()?.dispatchEvent(
                                TreasureChestDetectionCard(
                                    newWeb,
                                    detectUrl,
                                    it.width,
                                    it.height,
                                    it.detectionId ?: "",
                                    treasureChestItem
                                )
                            )
                        } else {
                            ToastManager.show("识别失败")
                        }
                    }

                    // The photo flow is opened with the question-answering entry type and the
                    // shared entry source and method.
                    SchemeRouter.openRoma(
                        PhotoSearchSchemeModel(EnterType.DialogueHomepageQaTakePhotos, enterFrom, enterMethod)
                    )
                }
            }
            TreasureChestItemType.Paipi.value -> {
                OptExtItem(
                    itemType = typeValue,
                    title = "作业批改",
                    icon = R.drawable.im_ic_function_card_paipi,
                    background = createRoundedBackground(
                        radius = UiUtils.dpToPxFloat(16),
                        color = ColorResolver.instance.resolveColor(R.color.color_primary)
                    ),
                    opt = opt,
                    handler = handlerProvider
                ) {
                    // Opens the homework-correction photo flow without setting a result callback,
                    // so this card sends nothing back to the controller.
                    SchemeRouter.openRoma(
                        PhotoSearchSchemeModel(EnterType.DialogueHomepageHomeworkCorrection, EnterFrom.DialogueHomepage, enterMethod)
                    )
                }
            }
            TreasureChestItemType.EssayCreate.value -> {
                OptExtItem(
                    itemType = typeValue,
                    title = "语文作文",
                    icon = R.drawable.im_ic_function_card_english_write,
                    background = createRoundedBackground(
                        radius = UiUtils.dpToPxFloat(16),
                        color = Color.parseColor("#FFEFE0")
                    ),
                    opt = opt,
                    handler = handlerProvider
                ) {
                    // With no current activity the click does nothing. isBoe decides which of the
                    // two writer URLs is opened.
                    val activity = AppContextHolder.currentActivity() ?: return@OptExtItem
                    if (getService(AppInfoService::class)?.isBoe() == true) {
                        SchemeRouter.openScheme(activity, WebViewLinks.getLightingWriterBoeUrl())
                    } else {
                        SchemeRouter.openScheme(activity, WebViewLinks.getLightingWriterUrl())
                    }
                }
            }
            TreasureChestItemType.OralCorrect.value -> {
                OptExtItem(
                    itemType = typeValue,
                    title = "口算批改",
                    icon = R.drawable.im_ic_function_card_oral_correct,
                    background = createRoundedBackground(
                        radius = UiUtils.dpToPxFloat(16),
                        color = ColorResolver.instance.resolveColor(R.color.color_primary)
                    ),
                    opt = opt,
                    handler = handlerProvider
                ) {
                    // Works like the SearchQA callback, a single result per launch, but the result
                    // becomes a TreasureChestRangeCard with no detection id.
                    PhotoSearchSchemeModel.setResultCallback {
                        PhotoSearchSchemeModel.setResultCallback(null)
                        val newWeb = it.uri
                        val detectUrl = it.url
                        ALog.i("MountFunctionCardItemBi", newWeb.toJson())
                        if (newWeb.isNotBlank() && detectUrl.isNotBlank()) {
                            handlerProvider()?.dispatchEvent(
                                TreasureChestRangeCard(
                                    newWeb,
                                    detectUrl,
                                    it.width,
                                    it.height,
                                    treasureChestItem
                                )
                            )
                        } else {
                            ToastManager.show("识别失败")
                        }
                    }
                    SchemeRouter.openRoma(
                        PhotoSearchSchemeModel(EnterType.DialogueHomepageOralCalculation, enterFrom, enterMethod)
                    )
                }
            }
            TreasureChestItemType.TalkAboutMood.value -> {
                OptExtItem(
                    itemType = typeValue,
                    title = "聊聊心情",
                    icon = R.drawable.im_ic_function_card_talk_about_mood,
                    background = createRoundedBackground(
                        radius = UiUtils.dpToPxFloat(16),
                        color = Color.parseColor("#FFF0D2")
                    ),
                    opt = opt,
                    handler = handlerProvider
                ) {
                    // TalkAboutMood, FunKnowledge and PlayGame each send a fixed prompt to the
                    // controller, as a TreasureChestTextCard, a TreasureChestStaticCard and a
                    // TreasureChestSimpleCard respectively.
                    handlerProvider()?.dispatchEvent(
                        TreasureChestTextCard("我想分享今天的心情", treasureChestItem)
                    )
                }
            }
            TreasureChestItemType.FunKnowledge.value -> {
                OptExtItem(
                    itemType = typeValue,
                    title = "趣味知识",
                    icon = R.drawable.im_ic_function_card_fun_knowledge,
                    background = createRoundedBackground(
                        radius = UiUtils.dpToPxFloat(16),
                        color = Color.parseColor("#E0F5FF")
                    ),
                    opt = opt,
                    handler = handlerProvider
                ) {
                    handlerProvider()?.dispatchEvent(
                        TreasureChestStaticCard("给我讲一个趣味知识吧", treasureChestItem)
                    )
                }
            }
            TreasureChestItemType.EssayCorrect.value -> {
                OptExtItem(
                    itemType = typeValue,
                    title = "作文批改",
                    icon = R.drawable.im_ic_function_card_essay_correct,
                    background = createRoundedBackground(
                        radius = UiUtils.dpToPxFloat(16),
                        color = Color.parseColor("#E5FCD9")
                    ),
                    opt = opt,
                    handler = handlerProvider
                ) {
                    // Opens the essay photo flow without a result callback, like Paipi.
                    SchemeRouter.openRoma(
                        PhotoSearchSchemeModel(EnterType.DialogueHomepageEssayReport, enterFrom, enterMethod)
                    )
                }
            }
            TreasureChestItemType.PlayGame.value -> {
                OptExtItem(
                    itemType = typeValue,
                    title = "趣味挑战",
                    icon = R.drawable.im_ic_function_card_play_game,
                    background = createRoundedBackground(
                        radius = UiUtils.dpToPxFloat(16),
                        color = Color.parseColor("#FFEDE0")
                    ),
                    opt = opt,
                    handler = handlerProvider
                ) {
                    handlerProvider()?.dispatchEvent(
                        TreasureChestSimpleCard("我想玩一场趣味挑战", treasureChestItem)
                    )
                }
            }
            else -> {
                // A type that fromValue resolves but that has no branch here gets no card, and
                // createCards receives null for it.
                null
            }
        }
    }

    /**
     * Eight equal radii give all four corners the same x and y radius. With no inner rectangle the
     * shape is a solid rounded rectangle, filled by default.
     */
    private fun createRoundedBackground(radius: Float, color: Int, style: Paint.Style = Paint.Style.FILL): ShapeDrawable {
        return ShapeDrawable(RoundRectShape(FloatArray(8).apply { fill(radius) }, null, null)).apply {
            paint.color = color
            paint.isAntiAlias = true
            paint.style = style
        }
    }

    /**
     * This and the CardContext members below forward to cardDelegate without any extra logic.
     */
    override fun getChatScene(): ChatScene {
        return cardDelegate.getChatScene()
    }

    override fun getRenderState(entity: BaseCardItemEntity<*>): RenderInfo {
        return cardDelegate.getRenderState(entity)
    }

    /**
     * Click path for server-built cards. The OptionMapCardMsg built in onBindViewHolder reaches
     * the delegate through here.
     */
    fun handleEvent(event: BaseModel) {
        cardDelegate.onCardEvent(event)
    }

    /**
     * onExpose calls this with the function-card button type, the row's message and a builder that
     * adds the item type, rank and button text.
     */
    override fun onTrackCardShow(buttonType: String?, baseCardMsg: BaseCardMsg, opt: Opt?, builder: ((JSONObject) -> Unit)?) {
        cardDelegate.onTrackCardShow(buttonType, baseCardMsg, opt, builder)
    }

    override fun onTrackCardClick(buttonType: String, baseCardMsg: BaseCardMsg, opt: Opt?, builder: ((JSONObject) -> Unit)?) {
        cardDelegate.onTrackCardClick(buttonType, baseCardMsg, opt, builder)
    }

    override fun getCardHandler(): BaseCardController? = cardDelegate.getCardHandler()

    override fun getChatHost(): ChatHost? = cardDelegate.getChatHost()

    override fun getExposeHelper(): CardHandlerWrapper? = cardDelegate.getExposeHelper()

    override fun getExposeViewSet(): MutableSet<Int> = cardDelegate.getExposeViewSet()

    override fun getFeedBackComponent(): FeedBackComponent? = cardDelegate.getFeedBackComponent()

    override fun getViewModel(): BaseIMViewModel? = cardDelegate.getViewModel()

    /**
     * The button type and the extra keys written into each card-show tracking event from onExpose.
     */
    companion object {
        private const val TAB_TYPE_FUNCTION_CARD = "function_card"
        private const val KEY_TREASURE_CHEST_ITEM_TYPE = "treasure_chest_item_type"
        private const val KEY_TREASURE_CHEST_ITEM_RANK = "treasure_chest_item_rank"
        private const val KEY_BUTTON_TEXT = "button_text"
    }
}
