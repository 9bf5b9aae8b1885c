/*
 * Binds one study-page grid item that hosts an inner RecyclerView of function cards, laid out in
 * two or three columns with spacing and a divider drawable painted behind each card. The outer
 * binder sets up the adapter, grid manager and decoration once per holder. On each bind it pushes
 * layout, red-dot, wrong-book count and tutor-tip flags into the adapter and then submits the card
 * list. The adapter diffs lists and hands each card to a view holder, which renders text,
 * background, a static, Lottie or animated icon, a time-limited new tag and a guide bubble. Clicks
 * flow from the holder's listener back into the adapter, which opens the card's schema or a
 * fallback. Async jobs in the holder check that the holder still shows the same card before
 * touching views, because holders are recycled.
 */
package com.jalmeria.study

import ac1.ItemBinder
import ac1.StudyBindings
import ac1.StudyCardTracker
import ac1.StudyLogHelper
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.account.AccountRepository
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.image.ImageLoadOptions
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.study.databinding.StudyFunctionCardGridBoxItemBinding
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.tooltip.AiTeacherGuideScene
import com.ss.android.agilelogger.ALog
import dc1.StudyCardUtils
import dc1.background
import dt.hide
import dt.setOnClick
import dt.setPressEffect
import dt.show
import dz.IconUtils
import eu.DeviceConfig
import eu.StudyLog
import fc1.StudyCard
import fr0.AiGuideHelper
import gu.CardStyleBinder
import gu.calculateDiff
import hippo.api.turing.user_frame.kotlin.FunctionCardV2
import k80.ServiceLocator
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nh.launchTask
import pn.Log2
import th.UrlUtils
import wf.SchemaOpener
import yp.SchemaRouter
import zt0.p_2

/**
 * coroutineScope is shared with the inner adapter for diffing, login checks and icon or tag
 * loading. viewLifecycleOwner drives the resume observers and guide gating in each card holder.
 * redpotClear runs only after a login-gated wrong-book click while the red dot is shown.
 */
class NewTreasureBoxBinder(
    private val coroutineScope: CoroutineScope,
    private val viewLifecycleOwner: LifecycleOwner,
    private val redpotClear: () -> Unit
) : ItemBinder<NewTreasureBoxData>() {

    override fun getLayoutResId(): Int = R.layout.study_function_card_grid_box

    /**
     * Three columns only when the device is both large-screen and foldable, otherwise two. It is
     * evaluated on every offset computation and every bind, so the grid follows a config change at
     * the next bind.
     */
    fun getSpanCount(): Int {
        val isLargePad = DeviceConfig.isLargeScreen() && DeviceConfig.isFoldable()
        return if (isLargePad) 3 else 2
    }

    /**
     * Runs once per outer holder. The adapter, layout manager and decoration created here are
     * reused by every later onBindViewHolder for this holder.
     */
    override fun initWithViewHolder(viewHolder: KotlinViewHolder) {
        val start = System.currentTimeMillis()
        val binding = StudyBindings.of(viewHolder)
        // With no item animator, diff results and notifyItemChanged take effect without the
        // default change animations.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = NewTreasureBoxAdapter(coroutineScope, viewLifecycleOwner, this, redpotClear)
        binding.recyclerView.layoutManager = GridLayoutManager(binding.recyclerView.context, getSpanCount())
        val spacing = binding.recyclerView.context.resources.getDimensionPixelSize(R.dimen.study_margin_20)
        // margin is the outer inset on the edge columns' outer sides, while spacing is split in
        // half between neighbouring cards.
        val margin = binding.recyclerView.context.resources.getDimensionPixelSize(2131165560)
        val divider = ContextCompat.getDrawable(binding.recyclerView.context, R.drawable.study_divider_func_card_grid)
        val dividerInset = binding.recyclerView.context.resources.getDimensionPixelSize(R.dimen.study_margin_4)
        val dividerTopOffset = binding.recyclerView.context.resources.getDimensionPixelSize(R.dimen.study_margin_8)

        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val tempRect = Rect()

            // Column comes from the adapter position modulo span count. With 2 spans, position 0
            // gets left=margin and right=spacing/2, and position 3 (3 % 2 = 1) gets left=spacing/2
            // and right=margin. With 3 spans, position 4 is a middle column with spacing/2 on both
            // sides. A child with no adapter position (-1) falls to the middle branch and gets top
            // 0.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val childPosition = parent.getChildAdapterPosition(view)
                val inFirstColumn = childPosition % getSpanCount() == 0
                val inLastColumn = childPosition % getSpanCount() == getSpanCount() - 1

                if (inFirstColumn) {
                    outRect.left = margin
                    outRect.right = spacing / 2
                } else if (inLastColumn) {
                    outRect.left = spacing / 2
                    outRect.right = margin
                } else {
                    outRect.left = spacing / 2
                    outRect.right = spacing / 2
                }

                // Only the first row, positions below the span count, has no top gap. Every later
                // row is separated by spacing.
                outRect.top = if (childPosition < getSpanCount()) 0 else spacing
            }

            // ItemDecoration.onDraw paints beneath the children, so the divider drawable acts as a
            // backdrop around each card's decorated bounds. The bounds are widened by dividerInset
            // on each side and shifted by translationY so the backdrop follows moving children.
            // For example, with bounds 100..300, no translation, a top offset of 16 and an inset
            // of 8, the drawable spans 108..324 vertically.
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                // Without a divider drawable nothing is painted, but offsets from getItemOffsets
                // still apply.
                val drawable = divider ?: return
                System.currentTimeMillis()
                val horizontalPadding = dividerInset
                val top = dividerTopOffset

                for (index in 0 until parent.childCount) {
                    val child = parent.getChildAt(index)
                    parent.getDecoratedBoundsWithMargins(child, tempRect)

                    val childY = child.translationY.roundToInt()
                    val drawTop = tempRect.top + childY + top - horizontalPadding
                    val drawBottom = tempRect.bottom + childY + top + horizontalPadding
                    drawable.setBounds(
                        tempRect.left - horizontalPadding,
                        drawTop,
                        tempRect.right + horizontalPadding,
                        drawBottom
                    )
                    drawable.draw(c)
                }
            }
        })

        StudyLog.log("StudyFunctionCardGridBinder", "initWithViewHolder cost ${System.currentTimeMillis() - start}ms")
    }

    /**
     * The adapter fields are set before submitList so holders bound during or after the diff read
     * the current flags.
     */
    override fun onBindViewHolder(holder: KotlinViewHolder, item: NewTreasureBoxData) {
        val start = System.currentTimeMillis()
        ALog.d("jordan", "StudyFunctionCardGridBinder onBindViewHolder: ${item.cardList.size}," +
                "isShowWrongBookRedPot:${item.isShowRedPot}," +
                "wrongBookNums:${item.wrongbookNums}")
        val binding = StudyBindings.of(holder)

        // The span count is re-applied on every bind so a change reported by DeviceConfig reaches
        // an already-created grid.
        if (binding.recyclerView.layoutManager is GridLayoutManager) {
            (binding.recyclerView.layoutManager as GridLayoutManager).spanCount = getSpanCount()
        }

        // Offsets depend on the span count, so cached decoration offsets must be recomputed after
        // it may have changed.
        binding.recyclerView.invalidateItemDecorations()
        StudyCardTracker.updateList(item.cardList)
        (binding.recyclerView.adapter as? NewTreasureBoxAdapter)?.apply {
            newLayout = item.isNewLayout
            showRedPot = item.isShowRedPot
            wrongbookNums = item.wrongbookNums
            showLiveTutorTips = item.showLiveTutorTips
            submitList(item.cardList)
            // card type 15 is the wrong-book card
            val typeIndex = item.cardList.indexOfFirst { it.card.cardType == 15 }
            if (typeIndex >= 0) {
                notifyItemChanged(typeIndex)
            }
        }

        StudyLog.log("StudyFunctionCardGridBinder", "bindViewHolder cost ${System.currentTimeMillis() - start}ms")
    }

    /**
     * The adapter keeps its own copy of the cards. Its public flags are written by the outer
     * binder and read by holders at bind time, not stored per card.
     */
    private class NewTreasureBoxAdapter(
        val coroutineScope: CoroutineScope,
        private val viewLifecycleOwner: LifecycleOwner,
        private val outerBinder: ItemBinder<*>,
        val redpotClear: () -> Unit
    ) : RecyclerView.Adapter<NewTreasureCardViewHolder>() {

        /**
         * This list is only ever replaced wholesale: immediately when no RecyclerView is attached,
         * otherwise in the diff's commit callback.
         */
        private val cards = mutableListOf<StudyCard>()
        var newLayout = false
        /**
         * Only an explicit true shows the red dot or triggers redpotClear. Null counts as off.
         */
        var showRedPot: Boolean? = null
        /**
         * Null is treated as 0 by the holder, so no count text is shown.
         */
        var wrongbookNums: Long? = 0
        var showLiveTutorTips: Boolean = false
        /**
         * Tracked through attach and detach so submitList can choose between diffing against a
         * live list and replacing it silently.
         */
        private var recyclerView: RecyclerView? = null

        override fun getItemCount(): Int = cards.size

        /**
         * Each holder gets a click lambda. Cards other than the wrong-book card open directly. For
         * the wrong-book card, a missing account service counts as not logged in and goes through
         * the async path. There a null login result opens nothing, yet the red dot is still
         * cleared. A college user stops before both steps. When already logged in, the card opens
         * without clearing the red dot.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewTreasureCardViewHolder =
            NewTreasureCardViewHolder(
                StudyFunctionCardGridBoxItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                viewLifecycleOwner,
                this
            ) { context, item, which ->
                // the wrong-book card asks for login first and is not opened for college users
                if (item.cardType == 15) {
                    if (ServiceLocator.resolve(AccountService::class)?.isLogin() != true) {
                        coroutineScope.launchTask {
                            val loginResult = AccountRepository.isLoggedIn()
                            // The college check runs only after the login result arrives. For
                            // college users both opening and red-dot clearing are skipped.
                            if (ServiceLocator.resolve(AccountService::class)?.isCollege() == true) {
                                StudyLog.log(
                                    "StudyFunctionCardGridBinder",
                                    "click CARD_TYPE_WRONG_BOOK, but user is college"
                                )
                                return@launchTask
                            }
                            if (loginResult != null) {
                                onCardClick(item, context, which)
                            }

                            if (showRedPot == true) {
                                redpotClear.invoke()
                            }
                        }
                    } else {
                        onCardClick(item, context, which)
                    }
                } else {
                    onCardClick(item, context, which)
                }
            }

        /**
         * Reporting and tracking run before navigation, so every click is recorded even when it
         * falls back. The logged key is card type followed by tag start time, matching the key
         * built in showNewTag. An empty or null schema URL routes to the fallback derived from the
         * card.
         */
        fun onCardClick(item: FunctionCardV2, context: Context, which: Int?) {
            StudyLog.debug("StudyFunctionCardBinder, click card, schemaUrl:${item.schemaUrl}")
            outerBinder.reportClick(item, context, which)
            StudyCardTracker.trackCardType(item.cardType)
            StudyLogHelper.logClick("${item.cardType}${item.tag?.startTime}")

            val schemaUrl = item.schemaUrl
            if (!schemaUrl.isNullOrEmpty()) {
                SchemaOpener.open(SchemaRouter, context, schemaUrl)
            } else {
                outerBinder.openFallback(StudyCardUtils.fallbackOf(item))
            }
        }

        /**
         * Left empty because the payload overload below is the one RecyclerView calls, and it does
         * all the binding.
         */
        override fun onBindViewHolder(holder: NewTreasureCardViewHolder, position: Int) = Unit

        /**
         * getOrNull ignores positions beyond the current list. needIcon requires a non-empty,
         * non-local icon URI plus an available dynamic icon URL or URI. Only then is the dynamic
         * guide shown.
         */
        override fun onBindViewHolder(holder: NewTreasureCardViewHolder, position: Int, payloads: MutableList<Any>) {
            val data = cards.getOrNull(position) ?: return
            val iconUri = data.card.iconUri
            val needIcon = !iconUri.isNullOrEmpty() && !UrlUtils.isLocal(iconUri) &&
                (IconUtils.isAvailable(data.card.dynamicIcon?.url) || IconUtils.isAvailable(data.card.dynamicIcon?.uri))

            // Positions handed to the outer binder are one-based: adapter position 0 is reported
            // as 1.
            outerBinder.bindCard(data.card, holder.itemView.context, position + 1)

            if (needIcon) {
                outerBinder.showGuide(data.card, holder.itemView.context, position + 1, "dynamic_guide")
            }
            holder.bindPayloads(data, payloads)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            // Clears the reference only if it is the same RecyclerView, so detaching a previous
            // one does not drop the current one.
            if (this.recyclerView == recyclerView) {
                this.recyclerView = null
            }
        }

        /**
         * The old list is copied so later mutation of cards cannot alter what the diff compares.
         * Until the commit callback runs, cards still holds the old contents, so binds in between
         * read the old list. When detached, the list is swapped with no notifications at all.
         */
        fun submitList(newList: List<StudyCard>) {
            val oldList = cards.toList()
            val target = recyclerView
            if (target == null) {
                cards.clear()
                cards.addAll(newList)
                return
            }

            target.calculateDiff(coroutineScope, oldList, newList) {
                withDiffCallbacks {
                    setItemsTheSame { oldIndex, newIndex, oldItem, newItem -> oldItem.areItemsTheSame(newItem) }
                    setContentsTheSame { oldIndex, newIndex, oldItem, newItem -> oldItem.areContentsTheSame(newItem) }
                    setChangePayloadCallback { oldIndex, newIndex, oldItem, newItem -> oldItem?.getChangePayload(newItem) }
                }
                setOnCommitted {
                    cards.clear()
                    cards.addAll(newList)
                }
            }
        }
    }

    /**
     * Holds the card currently bound in item. Every async job compares against it by identity and
     * abandons its work if the holder has since been rebound.
     */
    private class NewTreasureCardViewHolder(
        @JvmField val binding: StudyFunctionCardGridBoxItemBinding,
        private val viewLifecycleOwner: LifecycleOwner,
        private val adapter: NewTreasureBoxAdapter,
        private val clickHandler: (Context, FunctionCardV2, Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        @JvmField
        var item: StudyCard? = null
        /**
         * animJob and checkJob are cancelled and replaced on each icon load or tag check, so at
         * most one of each is active per holder.
         */
        private var animJob: Job? = null
        private var checkJob: Job? = null
        /**
         * One resume observer per holder. The previous one is removed before a new one is added in
         * bind().
         */
        private var resumeObserver: LifecycleEventObserver? = null
        /**
         * One-based card index passed to the click handler. It defaults to 1 until the first bind
         * sets it from card.index.
         */
        private var position = 1

        init {
            binding.root.setPressEffect()
            // The clicked card is read from the view's tag, not from item. A missing or mistyped
            // tag makes the click do nothing.
            binding.root.setOnClick { view ->
                val card = view.getTag(com.brisabex.hippo.R.id.function_card_tag) as? FunctionCardV2 ?: return@setOnClick
                clickHandler.invoke(view.context, card, position)
                // The click is logged a second time here only when the new-tag view is visible.
                if (binding.ivNew.isVisible) {
                    StudyLogHelper.logClick("${card.cardType}${card.tag?.startTime}")
                }
            }
        }

        /**
         * Full bind. item is assigned first because loadIcon and showNewTag start async work that
         * checks item against this card.
         */
        fun bind(card: StudyCard) {
            item = card
            val binding = binding

            CardStyleBinder.bind(binding.root, card.card)
            val styles = StudyCardUtils.cardStyleOf(card.card)
            binding.root.background = styles.background(binding.root.context, intArrayOf(2131099665))

            binding.tvType.apply {
                text = card.card.cardTypeStr
                updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    // The new layout uses the 17 dimension for the top margin of the type text,
                    // the old one uses 16. The description's bottom margin below follows the same
                    // rule.
                    topMargin = if (adapter.newLayout) context.resources.getDimensionPixelSize(R.dimen.study_margin_17)
                    else context.resources.getDimensionPixelSize(R.dimen.study_margin_16)
                }
            }

            binding.tvDescription.apply {
                text = card.card.description
                updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin =
                        if (adapter.newLayout) context.resources.getDimensionPixelSize(R.dimen.study_margin_17)
                        else context.resources.getDimensionPixelSize(R.dimen.study_margin_16)
                }
            }

            binding.ivIconStatic.hierarchy.s(p_2.b.e)
            loadIcon(binding, card, mapOf("scene" to "study_cell", "format" to "origin"), "bind_01")

            // Adding an observer to a lifecycle that is already resumed delivers ON_RESUME at
            // once, so the new tag is evaluated immediately as well as on every later resume.
            resumeObserver?.let { viewLifecycleOwner.lifecycle.removeObserver(it) }
            resumeObserver = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    showNewTag(binding.ivNew, card)
                }
            }.also { viewLifecycleOwner.lifecycle.addObserver(it) }
            position = card.index + 1
            showNewTagGuide(card)

            val isWrongBook = card.card.cardType == 15
            // The AI tip icon shows only on the wrong-book card and only when showRedPot is
            // exactly true.
            if (adapter.showRedPot == true && isWrongBook) {
                binding.ivAiTip.isVisible = true
            } else {
                binding.ivAiTip.isVisible = false
            }

            Log2.log("GridCardVH", "wrongBookNums: ${adapter.wrongbookNums}")
            // The count is coloured and bold, and the suffix gets the grey colour. For 12,
            // characters 0..2 form the number and 2..end form the suffix. Any exception while
            // building the text falls back to the plain description.
            if ((adapter.wrongbookNums ?: 0) > 0 && card.card.cardType == 15) {
                try {
                    val countString = "${adapter.wrongbookNums.toString()} 道必练错题"
                    val spannableString = SpannableString(countString)
                    val colorSpan = ForegroundColorSpan(
                        ResourcesCompat.getColor(itemView.context.resources, R.color.study_wrong_book_number, null)
                    )
                    spannableString.setSpan(colorSpan, 0, adapter.wrongbookNums.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    val boldSpan = StyleSpan(Typeface.BOLD)
                    spannableString.setSpan(boldSpan, 0, adapter.wrongbookNums.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    val descriptor = ForegroundColorSpan(
                        ResourcesCompat.getColor(itemView.context.resources, R.color.study_999999, null)
                    )
                    spannableString.setSpan(descriptor, adapter.wrongbookNums.toString().length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    binding.tvDescription.text = spannableString
                } catch (e: Exception) {
                    binding.tvDescription.text = card.card.description
                    ALog.d("GridCardVH", e.message)
                }
            } else {
                binding.tvDescription.text = card.card.description
            }
        }

        /**
         * Three gates: tips enabled, the card is a guide target, and the lifecycle is resumed. The
         * post defers the guide until after the pending layout pass.
         */
        private fun showNewTagGuide(card: StudyCard) {
            if (!adapter.showLiveTutorTips) {
                ALog.i("AiTeacherGuide", "[GridOld] show skip, showTips=${adapter.showLiveTutorTips}")
                return
            }
            if (!StudyBindings.isGuideTarget(card.card)) {
                ALog.i("AiTeacherGuide", "[GridOld] show skip, not target=${card.card.cardTypeStr}")
                return
            }
            if (!viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                ALog.i("AiTeacherGuide", "[GridOld] show skip, lifecycle=${viewLifecycleOwner.lifecycle.currentState}")
                return
            }
            binding.ivIconLayout.post { showGuideWhenLaidOut(binding.ivIconLayout) }
        }

        private fun showGuideWhenLaidOut(layout: FrameLayout) {
            // The lifecycle is checked again because it can leave RESUMED between posting and
            // running.
            if (!viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                ALog.i("AiTeacherGuide", "[GridOld] post skip, lifecycle=${viewLifecycleOwner.lifecycle.currentState}")
                return
            }
            // The anchor must still be attached and visible, since the holder may have been
            // scrolled off or recycled meanwhile.
            if (!layout.isAttachedToWindow || !layout.isShown) {
                ALog.i(
                    "AiTeacherGuide",
                    "[GridOld] post skip, anchor attached=${layout.isAttachedToWindow}, shown=${layout.isShown}, laidOut=${layout.isLaidOut}, size=${layout.width}x${layout.height}"
                )
                return
            }

            val result = AiGuideHelper(layout.context, AiTeacherGuideScene.STUDY).show(layout)
            ALog.i("AiTeacherGuide", "[GridOld] show result=$result")
        }

        /**
         * The tag view is hidden and cleared first, so a card without a tag, with an already-seen
         * key or outside its time window ends up hidden. Times are compared in seconds. A missing
         * or unparsable start becomes 0 and a missing end becomes Long.MAX_VALUE. For example,
         * start 100, end 200 and now 150 shows the tag. markShown runs right away rather than
         * after the icon loads, and only when the last-shown value is below 1.
         */
        fun showNewTag(ivNew: SimpleDrawViewWrapper, card: StudyCard) {
            ivNew.hide()
            ivNew.load(null)
            val tag = card.card.tag ?: return
            val key = "${card.card.cardType?.toString()}${tag.startTime}"
            if (StudyLogHelper.isDuplicate(key)) return

            val startTime = tag.startTime?.toLongOrNull() ?: 0
            val endTime = tag.endTime?.toLongOrNull() ?: Long.MAX_VALUE
            val currentTime = System.currentTimeMillis() / 1000
            val pendingRecords = StudyLogHelper.getLastShownAt(key)

            if (startTime <= currentTime && currentTime <= endTime) {
                checkJob?.cancel()
                checkJob = adapter.coroutineScope.launch {
                    // Prefers the tag's URL, otherwise resolves its URI off the main thread. If
                    // both are empty, the built-in new-tag drawable is shown instead.
                    val tagIcon = withContext(Dispatchers.IO) {
                        card.card.tag?.url ?: card.card.tag?.uri?.let { StudyCardUtils.resolveUrl(it) }
                    }
                    if (item !== card) return@launch
                    if (tagIcon.isNullOrEmpty()) {
                        ivNew.setActualImageResource(R.drawable.study_icon_tag_new)
                    } else {
                        ivNew.load(
                            tagIcon, options = mapOf("scene" to "study_cell", "format" to "origin")
                        )
                    }
                    ivNew.show()
                }
                if (pendingRecords < 1) StudyLogHelper.markShown(key)
            }
        }

        /**
         * A first payload that is not an Int, including an empty payload list, falls back to a
         * full bind(). Otherwise bit 1 updates the type text, bit 2 the description and bit 4 the
         * icon. The style binder runs on every partial update.
         */
        fun bindPayloads(card: StudyCard, payloads: List<Any?>) {
            val flags = payloads.firstOrNull() as? Int ?: return bind(card)
            val binding = binding

            if (flags and 1 == 1) {
                binding.tvType.text = card.card.cardTypeStr
            }
            if (flags and 2 == 2) {
                binding.tvDescription.text = card.card.description
            }
            if (flags and 4 == 4) {
                loadIcon(binding, card, from = "bind_02")
            }
            if (flags and 0x16 == 22) {
                binding.root.background =
                    StudyCardUtils.cardStyleOf(card.card).background(binding.root.context, intArrayOf(2131099665))
            }

            CardStyleBinder.bind(binding.root, card.card)
            val boundItem = item
            // item is not reassigned on this path. The check tag is shown after one second only if
            // no rebind happened in the meantime.
            viewLifecycleOwner.lifecycleScope.launch {
                delay(1000)
                if (item !== boundItem) return@launch
                showNewTag(binding.ivNew, card)
            }
        }

        /**
         * Resets every icon view to a clean state first, with the Lottie stopped and rewound, the
         * dynamic view hidden and the static view shown but empty, so a recycled holder never
         * shows the previous card's icon. It then resolves the icon URLs on IO and picks one of
         * three displays.
         */
        private fun loadIcon(
            binding: StudyFunctionCardGridBoxItemBinding,
            card: StudyCard,
            options: Map<String, String>? = null,
            from: String = ""
        ) {
            ALog.d("STUDY_TAB", "handleIcon from=$from")
            animJob?.cancel()
            binding.ivIconLottie.e()
            binding.ivIconLottie.E()
            binding.ivIconLottie.setProgress(0f)
            binding.ivIconLottie.hide()
            binding.ivIconDynamic.hide()
            binding.ivIconStatic.show()
            binding.ivIconStatic.load(null)

            animJob = adapter.coroutineScope.launch {
                val dynamicIcon = withContext(Dispatchers.IO) {
                    card.card.dynamicIcon?.url ?: StudyCardUtils.resolveUrl(card.card.dynamicIcon?.uri)
                }
                val iconUrl = withContext(Dispatchers.IO) {
                    card.card.iconUrl ?: StudyCardUtils.resolveUrl(card.card.iconUri)
                }
                if (item !== card) return@launch
                ALog.d("STUDY_TAB", "handleIcon iconUrl=$iconUrl dynamicUrl=$dynamicIcon")

                // A URI or resolved URL containing .gif counts as GIF and goes to the animated
                // view instead of Lottie.
                val gifIcon = (card.card.dynamicIcon != null && card.card.dynamicIcon?.uri?.contains(".gif") == true) ||
                        (dynamicIcon?.contains(".gif") == true)
                // Animation is used only when the dynamic URL is available, the dynamic URI equals
                // the tracker's default icon URI, and the card type is not excluded.
                val available = IconUtils.isAvailable(dynamicIcon) && card.card.dynamicIcon?.uri == StudyCardTracker.defaultIconUri() &&
                        !StudyCardTracker.isExcluded(card.card.cardType)

                if (available && !gifIcon) {
                    binding.ivIconStatic.load(iconUrl, options = options)
                    binding.ivIconLottie.show()
                    binding.ivIconStatic.hide()
                    binding.ivIconLottie.setAnimationFromUrl(dynamicIcon)
                    // showCnt is the total number of plays. For example, 3 gives a repeat count of
                    // 2, and a missing value gives 0 repeats, which means a single play.
                    binding.ivIconLottie.setRepeatCount((card.card.dynamicIcon?.showCnt ?: 1) - 1)
                    binding.ivIconLottie.A()
                    binding.ivIconLottie.addAnimatorListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            if (item !== card) return
                            // The swap back to the static icon, and its tracking, happen only when
                            // the last play ends.
                            StudyCardTracker.trackCardType(card.card.cardType)
                            binding.ivIconStatic.show()
                            binding.ivIconLottie.hide()
                        }
                    })
                } else if (available) {
                    // The static view stays visible but empty until the animated icon finishes and
                    // playDynamicIcon loads the static image.
                    binding.ivIconDynamic.show()
                    playDynamicIcon(binding, dynamicIcon, iconUrl, card, options)
                } else {
                    binding.ivIconStatic.load(iconUrl, options = options)
                    binding.ivIconLottie.hide()
                    binding.ivIconDynamic.hide()
                    binding.ivIconStatic.show()
                }

            }
        }

        /**
         * The animated view loops showCnt times, or once if it is missing. The end callback tracks
         * the card and swaps back to the static icon only if the holder still shows the same card.
         */
        fun playDynamicIcon(
            binding: StudyFunctionCardGridBoxItemBinding,
            param: String?,
            iconUrl: String?,
            card: StudyCard,
            options: Map<String, String>?
        ) {

            binding.ivIconDynamic
                .load(param, ImageLoadOptions().withLoopCount(card.card.dynamicIcon?.showCnt ?: 1), onAnimationEnd = {
                    Log2.log("StudyDynamicControl", "dynamicUrl:animationFinish")
                    if (item === card) {
                        StudyCardTracker.trackCardType(card.card.cardType)
                        binding.ivIconStatic.load(iconUrl, options = options)
                        binding.ivIconStatic.show()
                        binding.ivIconDynamic.hide()
                    }
                }, options = options)

        }

    }
}
