/*
 * Shows a list of function cards as swipeable pages of grids in a ViewPager2, and keeps the
 * pager's height matched to the page on screen. onBindViewHolder picks the grid shape and creates
 * or refreshes a PageAdapter. It also wires a page indicator and a page-change callback.
 * PageAdapter splits the cards into pages and gives each page an inner grid driven by GridAdapter.
 * It caches page heights from layout passes, which the callback reads to resize the pager.
 * GridCardVH draws each card's title, icon animation and NEW tag, loading URLs on IO and dropping
 * results for holders that were rebound.
 */
package com.jalmeria.study

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceWrapper
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.image.CustomImageConfigBuilder
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.json.json
import com.bytedance.edu.tutor.login.openSchemaWithLogin
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPressFeedback
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.submitDiff
import com.bytedance.edu.tutor.view.setTagPayload
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.jalmeria.study.card.tosKeyToUrl
import com.jalmeria.study.guide.card.FunctionCardV2Item
import com.jalmeria.study.view.PagerIndicatorContainer
import hippo.api.turing.user_frame.kotlin.FunctionCardV2
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * coroutineScope runs icon and tag loads, diffs and login waits; viewLifecycleOwner is observed by
 * every card holder; redpotClear is passed down to each GridAdapter and runs after a login-gated
 * click.
 */
class StudyFunctionPagerBinder(
    private val coroutineScope: CoroutineScope,
    val viewLifecycleOwner: LifecycleOwner,
    val redpotClear: () -> Unit
) : CardBinder<StudyFunctionPagerData>() {
    /**
     * One item per page: page n holds cards from n*itemsPerPage up to min((n+1)*itemsPerPage,
     * size). pageHeights is written by each page's layout listener and read back by the binder's
     * scroll callback through getPageHeight.
     */
    private class PageAdapter(
        allCards: List<FunctionCardV2Item>,
        spanCount: Int,
        itemsPerPage: Int,
        private val coroutineScope: CoroutineScope,
        private val viewLifecycleOwner: LifecycleOwner,
        private val outerBinder: CardBinder<*>, // 接收binder引用以处理卡片点击、曝光等
        private val redpotClear: () -> Unit

    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * cards, spanCount and itemsPerPage change only together in updateCards, because page
         * count, page slices and height estimates all depend on the three at once.
         */
        private var cards: List<FunctionCardV2Item> = allCards
        private var spanCount = spanCount
        private var itemsPerPage = itemsPerPage
        // 缓存估算后的每页高度
        private val pageHeights = mutableMapOf<Int, Int>()
        /**
         * redpotEnabled and lastId are copied into each page's GridAdapter on every bindPage, so a
         * new value reaches the cards only when pages are bound again.
         */
        var redpotEnabled: Boolean? = null
            set(value) {
                field = value
            }
        var lastId :Long? = 0L
        /**
         * Rounds up so a partial last page still counts: 9 cards at 8 per page give 2 pages, and 0
         * cards give 0 pages.
         */
        override fun getItemCount(): Int {
            return ceil(cards.size.toDouble() / itemsPerPage).toInt()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindPage(holder as KotlinViewHolder, position)
        }



        // 获取某页高度：优先取缓存，否则按已测量页的单行高度估算
        fun getPageHeight(position: Int): Int {
            // Only a positive cached height counts; a missing entry, or one stored as 0, falls
            // through to the estimate.
            pageHeights[position]?.takeIf { it > 0 }?.let { return it }


            val totalCount = cards.size
            val start = position * itemsPerPage
            val end = min(start + itemsPerPage, totalCount)
            val currentPageItemCount = end - start
            // Lines this page needs: with 4 columns, a last page of 3 cards needs 1 line and a
            // full page of 8 needs 2.
            val lineCount = ceil(currentPageItemCount.toDouble() / spanCount).toInt()

            // 优先使用已测量行的单行高度进行估算
            val measuredEntry = pageHeights.entries
                .filter { it.value > 0 }
                .maxByOrNull {
                    val page = it.key
                    val s = page * itemsPerPage
                    val e = min(s + itemsPerPage, totalCount)
                    ceil((e - s).toDouble() / spanCount).toInt()
                }
            // The reference is the measured page with the most lines, so a full page beats a short
            // last page. Its height is split per line and scaled, with integer division. Example:
            // a 2-line page measured at 400 gives 200 per line, so a 1-line page is estimated at
            // 200. Callers treat the fallback 0 as "unknown" and skip resizing.
            if (measuredEntry != null) {
                val mpPage = measuredEntry.key
                val ms = mpPage * itemsPerPage
                val me = min(ms + itemsPerPage, totalCount)
                val measuredLineCount = ceil((me - ms).toDouble() / spanCount).toInt()
                if (measuredLineCount > 0) {
                    val lineHeight = measuredEntry.value / measuredLineCount
                    return lineHeight * lineCount
                }
            }

            // 没有任何测量数据，返回 0
            return 0
        }

        /**
         * Clearing pageHeights is required because cached heights describe the old slicing and
         * column count; stale values would size the pager for content it no longer shows.
         * notifyDataSetChanged rebinds every page, which re-slices the cards and re-registers the
         * layout listeners.
         */
        fun updateCards(newCards: List<FunctionCardV2Item>, spanCount: Int, itemsPerPage: Int) {
            this.cards = newCards
            this.spanCount = spanCount
            this.itemsPerPage = itemsPerPage
            pageHeights.clear()
            notifyDataSetChanged()
        }

        private fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // The inflated page layout has to contain the RecyclerView that bindPage looks up; the
            // view is reused across pages by ViewPager2 recycling.
            val view = inflater.inflate(2131624669, parent, false)
            return KotlinViewHolder(view)
        }

        /**
         * position must be below getItemCount, or subList throws. With 9 cards and 8 per page,
         * page 1 is subList(8, 9).
         */
        private fun bindPage(holder: KotlinViewHolder, position: Int) {
            val start = position * itemsPerPage
            val end = min(start + itemsPerPage, cards.size)
            val pageCards = cards.subList(start, end)

            val rv = holder.itemView.findViewById<RecyclerView>(R.id.anl)
            // 配置每页的 RecyclerView
            val lm = rv.layoutManager
            // The grid layout manager is created once per page view. Later binds only update
            // spanCount, so a recycled view can switch between 5 and 4 columns. A manager of
            // another type is left as it is.
            if (lm == null) {
                rv.layoutManager = GridLayoutManager(holder.itemView.context, spanCount)
            } else if (lm is GridLayoutManager) {
                lm.spanCount = spanCount
            }

            // The GridAdapter also survives recycling. Its flags are refreshed on every bind,
            // before the new slice is submitted.
            var gridAdapter = rv.adapter as? GridAdapter
            if (gridAdapter == null) {
                gridAdapter = GridAdapter(coroutineScope,viewLifecycleOwner, outerBinder,redpotClear)
                rv.adapter = gridAdapter
            }
            gridAdapter.redpotEnabled = redpotEnabled
            gridAdapter.lastId = lastId

            // 通过 DiffUtil 更新当前页数据
            gridAdapter.submitCards(pageCards)

            // 防重复：旧监听移除
            (rv.getTag(R.id.at0) as? View.OnLayoutChangeListener)?.let {
                // The earlier listener is kept as a tag on the RecyclerView. Removing it matters
                // because a recycled view still holds a listener that captured another page's
                // position, and that listener would write heights under the wrong page key.
                rv.removeOnLayoutChangeListener(it)
            }

            // 新监听：仅在有内容时回报与更新高度
            val layoutListener = object : View.OnLayoutChangeListener {
                // Line height is the tallest child including its vertical margins. The target
                // height is that line height times the expected lines, plus the RecyclerView's top
                // and bottom padding. Example: 2 lines, a 180 px child with 10 px margins on each
                // side (200), and 24 px padding give 424.
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    val recyclerView = v as? RecyclerView ?: return

                    val childCount = recyclerView.childCount
                    // A layout with no children, such as one before the grid's items arrive,
                    // reports nothing, so no zero height is cached.
                    if (childCount <= 0) return

                    var measuredLineHeight = 0
                    for (index in 0 until childCount) {
                        val child = recyclerView.getChildAt(index)
                        val lp = child.layoutParams as? ViewGroup.MarginLayoutParams
                        val childHeight =
                            child.height + (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)
                        if (childHeight > measuredLineHeight) measuredLineHeight = childHeight
                    }

                    // 计算当前页期望总行数
                    val pageStart = position * itemsPerPage
                    // cards and itemsPerPage are read when the callback fires, not when the page
                    // was bound, so the expected lines follow the current slicing.
                    val pageEnd = min(pageStart + itemsPerPage, cards.size)
                    val pageItemCount = pageEnd - pageStart
                    val expectedLines = ceil(pageItemCount.toDouble() / spanCount).toInt()

                    val padding = recyclerView.paddingTop + recyclerView.paddingBottom
                    val targetHeight = expectedLines * measuredLineHeight + padding
                    if (targetHeight > 0) {
                        val cached = pageHeights[position] ?: 0
                        // The cached height only grows. With 424 stored, a later layout giving 400
                        // leaves 424 until updateCards clears the map.
                        if (targetHeight > cached) {
                            pageHeights[position] = targetHeight
                        }
                    }
                }
            }

            rv.addOnLayoutChangeListener(layoutListener)
            // The listener is stored under the same tag id that the next bindPage reads to remove
            // it.
            rv.setTag(R.id.at0, layoutListener)
        }
    }

    /**
     * One adapter per page. items is its own list and changes only through replaceCards.
     */
    private class GridAdapter(
        val coroutineScope: CoroutineScope,
        val viewLifecycleOwner: LifecycleOwner,
        val outerBinder: CardBinder<*>,
        val redpotClear: () -> Unit
    ) : RecyclerView.Adapter<GridCardVH>() {
        /**
         * Tracked through attach and detach so submitCards knows whether a RecyclerView exists for
         * a diff. It is cleared only when detaching from that same view.
         */
        private var recyclerView: RecyclerView? = null
        private val items = ArrayList<FunctionCardV2Item>()

        var redpotEnabled: Boolean? = null
            set(value) {
                field = value
            }

        var lastId:Long? = 0L
            set(value) {
                field = value
            }
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridCardVH {
            return createCardHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: GridCardVH, position: Int) {
            bindCard(holder, position)
        }

        private fun createCardHolder(parent: ViewGroup, viewType: Int): GridCardVH {
            val inflater = LayoutInflater.from(parent.context)
            val v = inflater.inflate(2131624668, parent, false)
            // A card of type 15 that is tapped while logged out (or when no AccountService is
            // found) waits for login in coroutineScope before any click handling. Every other tap
            // is handled at once.
            val holder = GridCardVH(v, viewLifecycleOwner,this, onItemClick = { context, card, pos ->
                if(card.cardType == 15 && getService(AccountService::class)?.isLogin() != true) {
                    ViewModelUtil.safeLaunch(coroutineScope) {
                        var loginResult: Any? = null
                        loginResult = AccountServiceWrapper.awaitLogin()

                        val service = getService(AccountService::class)
                        // After the login wait, college accounts stop here, with no click handling
                        // and no red-dot clear.
                        val isCollege = service?.isCollege() == true

                        if (isCollege) {
                            return@safeLaunch
                        }

                        // The click is handled only when awaitLogin returned non-null. The red-dot
                        // clear runs whenever redpotEnabled is true, whatever the login result.
                        if (loginResult != null) {
                            handleCardClick(card,context,pos)
                        }

                        if (redpotEnabled == true){
                            redpotClear()
                        }
                    }
                } else {
                    handleCardClick(card,context,pos)
                }

            })
            return holder
        }

        /**
         * Runs in order: click tracking, marking the card type's animation as played so later
         * binds show the static icon, and marking the NEW tag clicked. Then the schema opens, and
         * a null or empty schemaUrl skips navigation. The tag key joins cardType and startTime as
         * strings, matching checkNeedShowNewTag: type 15 with startTime "1700" gives "151700", and
         * a null startTime gives "15null".
         */
        fun handleCardClick(card: FunctionCardV2, context: Context, position: Int?) {
            // 点击事件：调用 CardBinder 的点击处理
            outerBinder.trackCardClickV2(card, context, position)
            
            // 标记动画已播放
            StudyDynamicControl.markAnimationPlayed(card.cardType)
            
            // 点击后将 NEW 标签标记为已点击
            StudyTabStore.setNewTagClicked("${card.cardType}${card.tag?.startTime}")
            val url = card.schemaUrl
            if (!url.isNullOrEmpty()) {
                SchemeRouter.openSchemaWithLogin(context, url)
            }
        }

        private fun bindCard(holder: GridCardVH, position: Int) {
            // A position outside items returns without binding. Exposure is tracked on every bind
            // with a 1-based position, so rebinding the same card reports it again.
            val item = items.getOrNull(position) ?: return
            // 曝光
            outerBinder.trackCardShow(item.card, holder.itemView.context, item.position + 1)
            holder.bindItem(item)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            if (this.recyclerView == recyclerView) {
                this.recyclerView = null
            }
        }

        fun submitCards(newList: List<FunctionCardV2Item>) {
            val oldItems = items.toList()
            val rv = recyclerView
            if (rv != null) {
                // Items match by isSameCardType, contents by contentsMatch, and payloads come from
                // computeChangePayload. A null old item counts as different. items is replaced
                // only in the commit callback.
                rv.submitDiff(coroutineScope, oldItems, newList) { wrapper -> wrapper.apply {
                    withDiffCallbacks {
                        setAreItemsTheSame { _, _, oldItem, newItem ->
                            oldItem?.isSameCardType(newItem) == true
                        }
                        setAreContentsTheSame { _, _, oldItem, newItem ->
                            oldItem?.contentsMatch(newItem) == true
                        }
                        setChangePayload { _, _, oldItem, newItem ->
                            oldItem?.computeChangePayload(newItem)
                        }
                    }
                    setOnCommitted {
                        replaceCards(newList)
                    }
                } }
            } else {
                // When no RecyclerView is attached, the list is swapped directly without any
                // notify call.
                replaceCards(newList)
            }
        }

        fun replaceCards(newCards: List<FunctionCardV2Item>) {
            items.clear()
            items.addAll(newCards)
        }
    }

    /**
     * Each async result checks the bound item by identity against the item it started with, so a
     * recycled holder does not show another card's icon or NEW tag.
     */
    private class GridCardVH(
        itemView: View,
        val viewLifecycleOwner: LifecycleOwner,
        val adapter: GridAdapter,
        val onItemClick: (context: Context, card: FunctionCardV2, position: Int) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {
        // 保存绑定的数据，供监听器访问
        private var item: FunctionCardV2Item? = null

        // 生命周期监听器
        private val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                // NEW tag visibility depends on the current time and on the clicked state, and
                // both can change while the screen is in the background, so the tag is checked
                // again on resume.
                Lifecycle.Event.ON_RESUME -> {
                    // 生命周期回到前台时，重新检查NEW标签显示状态
                    item?.let { checkNeedShowNewTag(itemView.findViewById(R.id.a2f), it) }
                }
                else -> { /* 忽略其他生命周期事件 */
                }
            }
        }

        /**
         * Clicks use the card and position saved by bindItem, so taps before the first bind do
         * nothing. After a tap, the NEW tag and Lottie view are hidden and the static icon is
         * shown at once, even while a login wait is still pending.
         */
        init {
            // 设置按下态反馈
            itemView.setPressFeedback()
            // 点击事件
            itemView.setClickListener { _ ->
                card?.let { card ->
                    onItemClick(itemView.context, card, position)
                    itemView.findViewById<SimpleDrawViewWrapper>(R.id.a2f)?.hide()
                    itemView.findViewById<TutorLottieAnimationView>(R.id.a2e)?.hide()
                    itemView.findViewById<SimpleDrawViewWrapper>(R.id.a2d)?.show()
                }
            }
            
            // 监听生命周期变化
            viewLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        }

        private var iconJob: Job? = null
        private var newTagJob: Job? = null
        private var card: FunctionCardV2? = null
        /**
         * 1-based, to match the exposure position; bindItem sets it to item.position + 1.
         */
        private var position: Int = 1
        /**
         * item has to be set before handleIcon and checkNeedShowNewTag run, because their
         * coroutines compare against it.
         */
        fun bindItem(item: FunctionCardV2Item) {
            this.card = item.card
            this.item = item
            this.position = item.position + 1 // 传给点击回调的 position 从 1 开始
            // 设置 card data 到 itemView
            itemView.setTagPayload(item.card)
            // 标题
            itemView.findViewById<TextView>(R.id.a2g)?.text = item.card.cardTypeStr
            // icon
            handleIcon(item)
            // new tag
            checkNeedShowNewTag(itemView.findViewById(R.id.a2f), item)
        }

        /**
         * Cancels the previous load and clears the static image, so a recycled view does not show
         * the old card's icon while the new URLs resolve.
         */
        private fun handleIcon(it: FunctionCardV2Item) {
            // 取消上一轮任务，避免复用错位
            iconJob?.cancel()

            // 先重置视图状态
            itemView.findViewById<SimpleDrawViewWrapper>(R.id.a2d)?.setImageURI(null as String?)
            
            // 在后台线程获取URL
            iconJob = adapter.coroutineScope.launch {
                // Each URL prefers the direct url field and otherwise converts the uri through
                // tosKeyToUrl, both on Dispatchers.IO.
                val dynamicUrl = withContext(Dispatchers.IO) {
                    it.card.dynamicIcon?.url
                        ?: tosKeyToUrl(it.card.dynamicIcon?.uri)
                }
                val iconUrl = withContext(Dispatchers.IO) {
                    it.card.iconUrl
                        ?: tosKeyToUrl(it.card.iconUri)
                }
                // Identity check: if the holder was rebound while the URLs loaded, the result is
                // dropped.
                val isCurrentHolder = item === it
                if (!isCurrentHolder) {
                    return@launch
                }
                
                // 检查是否有有效的动画URL且未播放过
                val hasGifIcon = it.card.dynamicIcon?.uri?.contains(".gif") == true || dynamicUrl?.contains(".gif") == true
                // The animation plays only for a valid URL whose uri equals the one
                // StudyDynamicControl picked, and only if that card type has not played it yet.
                val hasAnimation = RichTextChecker.isValidUrl(dynamicUrl) &&
                        it.card.dynamicIcon?.uri == StudyDynamicControl.getAnimationUri() &&
                        !StudyDynamicControl.hasPlayedAnimation(it.card.cardType)
                
                // Lottie branch: the static icon loads as a placeholder into the hidden image
                // view, and the Lottie view plays on top.
                if (hasAnimation && !hasGifIcon) {
                    // 加载静态图作为 Lottie 的 placeholder
                    val drawView = itemView.findViewById<SimpleDrawViewWrapper>(R.id.a2d)
                    drawView?.let { view ->
                        view.setImageURL(iconUrl,
                            eventTraceInfo = mapOf("scene" to "study_cell", "format" to "origin"),)
                    }
                    
                    // Lottie 动画
                    itemView.findViewById<TutorLottieAnimationView>(R.id.a2e)?.show()
                    itemView.findViewById<SimpleDrawViewWrapper>(R.id.a2d)?.hide()
                    
                    itemView.findViewById<TutorLottieAnimationView>(R.id.a2e)
                        ?.apply {
                            setAnimationFromUrl(dynamicUrl)

                            // 控制 Lottie 循环次数：总播放次数 - 1
                            val totalPlays = it.card.dynamicIcon?.showCnt ?: 1
                            // repeatCount counts extra plays: showCnt 3 gives 2 repeats, so 3
                            // plays in all. A missing showCnt gives 0 repeats.
                            repeatCount = totalPlays - 1
                            
                            playAnimation()
                            // 监听动画结束，确保在最后一次播放真正结束时才隐藏
                            addAnimatorListener(object : AnimatorListenerAdapter() {
                                // When the last play ends, the card type is marked played and the
                                // static icon view is shown again in place of the Lottie view.
                                override fun onAnimationEnd(animation: Animator) {
                                    StudyDynamicControl.markAnimationPlayed(it.card.cardType)
                                    itemView.findViewById<SimpleDrawViewWrapper>(R.id.a2d)?.show()
                                    itemView.findViewById<TutorLottieAnimationView>(R.id.a2e)?.hide()
                                }
                            })
                        }
                } else if (hasAnimation && hasGifIcon) {
                    // GIF branch: the image loader plays the GIF showCnt times. On completion it
                    // marks the card type played and loads the static icon into the same view.
                    itemView.findViewById<TutorLottieAnimationView>(R.id.a2e)?.hide()
                    itemView.findViewById<SimpleDrawViewWrapper>(R.id.a2d)?.show()

                    val gifPlayTime = it.card.dynamicIcon?.showCnt ?: 1

                    // GIF 图片根据 gifPlayTime 播放次数
                    val drawView = itemView.findViewById<SimpleDrawViewWrapper>(R.id.a2d)
                    drawView?.let { view ->
                        val config = CustomImageConfigBuilder().setAnimationPlayCount(gifPlayTime)
                        view.setImageURL(dynamicUrl, config,
                            eventTraceInfo = mapOf("scene" to "study_cell", "format" to "origin"),
                            onAnimationComplete = { _ ->
                                // 标记动画已播放
                                StudyDynamicControl.markAnimationPlayed(it.card.cardType)
                                view.setImageURL(iconUrl,
                                    eventTraceInfo = mapOf("scene" to "study_cell", "format" to "origin"))
                            }
                        )
                    }
                } else {
                    // 没有动画
                    val drawView = itemView.findViewById<SimpleDrawViewWrapper>(R.id.a2d)
                    // No eligible animation, or it has already played: only the static icon is
                    // shown.
                    drawView?.setImageURL(iconUrl,
                        eventTraceInfo = mapOf("scene" to "study_cell", "format" to "origin"),)
                    itemView.findViewById<TutorLottieAnimationView>(R.id.a2e)?.hide()
                    itemView.findViewById<SimpleDrawViewWrapper>(R.id.a2d)?.show()
                }
            }
        }
        
        /**
         * 检查是否需要显示NEW标签
         */
        private fun checkNeedShowNewTag(newTagView: SimpleDrawViewWrapper, item: FunctionCardV2Item) {
            // Hidden first, so every early return below leaves the tag hidden.
            newTagView.hide()
            val tag = item.card.tag ?: return
            // 如果已经点击过，不再显示
            if (StudyTabStore.isNewTagClicked("${item.card.cardType}${tag.startTime}")) return
            
            // 检查是否在有效期内
            val startTime = tag.startTime?.toLongOrNull() ?: 0L
            // Times are compared in seconds since the epoch. A missing or unparsable start becomes
            // 0 and a missing end becomes Long.MAX_VALUE, so either side can be open. Example:
            // start 100, end 200, now 150 shows the tag.
            val endTime = tag.endTime?.toLongOrNull() ?: Long.MAX_VALUE
            val currentTime = System.currentTimeMillis() / 1000
            
            // 是否第一次展示NEW
            val newTagFirstShowTime = StudyTabStore.getNewTagFirstShowTime("${item.card.cardType}${tag.startTime}")

            // Both ends of the window are inclusive.
            if (currentTime in startTime..endTime) {
                newTagJob?.cancel()
                newTagView.setImageURI(null as String?)
                // The tag image URL prefers tag.url and otherwise converts tag.uri. It is shown
                // only if the holder is still bound to the same item.
                newTagJob = adapter.coroutineScope.launch {
                    // 在后台线程获取URL
                    val iconUrl = withContext(Dispatchers.IO) {
                        tag.url ?: tag.uri
                            ?.let { uri ->
                                tosKeyToUrl(uri)
                            }
                    }
                    val isCurrentHolder = this@GridCardVH.item === item
                    if (!isCurrentHolder) {
                        return@launch
                    }
                    newTagView.setImageURL(iconUrl,
                        eventTraceInfo = mapOf("scene" to "study_cell", "format" to "origin"))
                    newTagView.show()
                }
                // 记录NEW标签第一次展示
                if (newTagFirstShowTime < 1) {
                    // The first-show time is recorded once, when the stored value is below 1. This
                    // happens when the window check passes, not when the image finishes loading.
                    StudyTabStore.setNewTagFirstShowTime("${item.card.cardType}${tag.startTime}")
                }

            } else {
                newTagView.hide()
            }
        }
    }

    /**
     * Layout for the whole section; it must contain the ViewPager2 and the PagerIndicatorContainer
     * that the binder looks up by id.
     */
    override val layoutResId: Int get() = 2131624670

    /**
     * offscreenPageLimit 1 keeps the pages next to the current one created and laid out, so their
     * layout listeners can fill pageHeights before a swipe reaches them. Overscroll is turned off
     * on ViewPager2's inner RecyclerView, its first child.
     */
    override fun initWithViewHolder(viewHolder: KotlinViewHolder) {
        val vp = viewHolder.containerView?.findViewById<ViewPager2>(R.id.a6t) as ViewPager2
        vp.offscreenPageLimit = 1
        // 禁用过度滚动效果
        (vp.getChildAt(0) as? RecyclerView)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
    }

    /**
     * An empty list hides the pager and indicator and returns early, leaving any existing adapter
     * and callback in place.
     */
    override fun onBindViewHolder(holder: KotlinViewHolder, item: StudyFunctionPagerData) {
        val cards = item.cardList
        val totalCount = cards.size
        if (totalCount == 0) {
            holder.containerView?.findViewById<ViewPager2>(R.id.a6t)?.hide()
            holder.containerView?.findViewById<PagerIndicatorContainer>(R.id.a6s)?.hide()
            return
        }
        // 设置数据
        StudyDynamicControl.updateAnimationToPlayV2(cards)
        holder.containerView?.findViewById<ViewPager2>(R.id.a6t)?.show()
        // 计算每页列数/行数与每页项数
        val pageSpanCount = if (totalCount == 5) 5 else 4
        val pageItemsPerPage = if (totalCount == 5) 5 else 8
        val pageCount = ceil(totalCount.toDouble() / pageItemsPerPage).toInt()
        val viewPager = holder.containerView?.findViewById<ViewPager2>(R.id.a6t) as ViewPager2
        // 复用 Adapter：优先更新现有 Adapter 的数据
        val pagerAdapter = viewPager.adapter as? PageAdapter
        // The first bind creates the adapter. Later binds reuse it through updateCards.
        if (pagerAdapter == null) {
            val newAdapter = PageAdapter(
                allCards = cards,
                spanCount = pageSpanCount,
                itemsPerPage = pageItemsPerPage,
                coroutineScope = coroutineScope,
                viewLifecycleOwner = viewLifecycleOwner,
                outerBinder = this,
                redpotClear = redpotClear
            )

            viewPager.adapter = newAdapter
        } else {
            // 数据或列配置变化后，先重置高度，等待新页内容渲染/估算后再回填
            viewPager.updateLayoutParams { height = ViewGroup.LayoutParams.WRAP_CONTENT }
            val pageAdapter = pagerAdapter

            pageAdapter.updateCards(cards, pageSpanCount, pageItemsPerPage)
        }

        // 指示器
        val indicator = holder.containerView?.findViewById<PagerIndicatorContainer>(R.id.a6s) as PagerIndicatorContainer
        // The indicator gets the same page count the adapter computes: the card count divided by
        // items per page, rounded up.
        indicator.setPageCount(pageCount)

        // 切换监听
        val oldCallback = viewPager.getTag(R.id.at0) as? ViewPager2.OnPageChangeCallback
        // The previous callback is kept as a tag. Unregistering it prevents duplicate tracking
        // events and competing height updates after each rebind.
        oldCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }

        val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            // Each page selection moves the indicator and sends a click_button event with a swipe
            // button type.
            override fun onPageSelected(position: Int) {
                indicator.setCurrentPage(position)

                // 切页埋点
                TutorEventTracker.trackEvent(
                    "click_button",
                    json {
                        putOptional("item_type", "function_card")
                        putOptional("button_type", "treasure_box_swipe")
                        putOptional("page_name", "study_homepage")
                    },
                    context = holder.itemView.context
                )
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // 滚动停止后，回填当前页估算高度
                    val adapter = viewPager.adapter as? PageAdapter ?: return
                    // Once scrolling stops, the pager is resized to the current page's height if
                    // that height is known and differs.
                    val currentHeight = adapter.getPageHeight(viewPager.currentItem)
                    if (currentHeight > 0 && viewPager.layoutParams.height != currentHeight) {
                        viewPager.updateLayoutParams { height = currentHeight }
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The height is interpolated linearly between the two pages. Example: page 0 at
                // 400, page 1 at 200, offset 0.25 gives 400*0.75 + 200*0.25 = 350. An unknown next
                // page keeps heightFrom, and an unknown current page leaves the height unchanged.
                val adapter = viewPager.adapter as? PageAdapter ?: return
                val heightFrom = adapter.getPageHeight(position)
                val heightTo = adapter.getPageHeight(position + 1)

                if (heightFrom <= 0) return

                val targetHeight =
                    if (heightTo > 0 && positionOffset > 0f) {
                        (heightFrom * (1 - positionOffset) + heightTo * positionOffset).toInt()
                    } else {
                        heightFrom
                    }

                if (viewPager.layoutParams.height != targetHeight) {
                    viewPager.updateLayoutParams { height = targetHeight }
                }
            }
        }
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)
        viewPager.setTag(R.id.at0, onPageChangeCallback)
    }
}
