/*
 * Shows TutorCard covers in a horizontal carousel that loops without end, advances one card every
 * few seconds, and bends the visible cards into a shallow arc. setData fills the list and jumps
 * near the middle of an adapter that reports Int.MAX_VALUE items, which it maps back onto the real
 * list with a modulo. Changes in visibility and in window attachment start or stop a Runnable
 * posted on a main-thread Handler. The scroll listener, the entrance animator and the auto-scroll
 * animator all call updateCardsState to tilt and lift each child. hasData marks data that still
 * needs its fade-in entrance, and carouselStarted stops the Runnable from being posted twice.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tab.tutor.card.TutorCard
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.foundation.animation.extension.doOnEnd
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.ss.android.agilelogger.ALog
import kotlinx.android.synthetic.main.example_query_carousel.view.*
import kotlinx.android.synthetic.main.function_example_card_item.*
import kotlin.math.abs

class ExampleQueryCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Read-only view of the same list that setData replaces.
     */
    private val queries get() = _queries
    private val _queries: MutableList<TutorCard> = mutableListOf()
    /**
     * Ids already passed to onItemShow. It is cleared in setData, so a new data set reports each
     * card again.
     */
    private val shownIds = mutableSetOf<Long>()

    fun setData(queries: List<TutorCard>) {
        shownIds.clear()
        _queries.clear()
        _queries.addAll(queries)
        adapter.notifyDataSetChanged()
        // 设置初始位置
        if (_queries.isNotEmpty()) {
            hasData = true
            // With 5 queries, Int.MAX_VALUE / 2 = 1073741823 and 1073741823 % 5 = 3, which gives
            // 1073741820. That position modulo 5 is 0, so the first real card starts in view and
            // there is room to scroll either way.
            val initialPosition = Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % _queries.size // 靠近中间且对齐第一项
            // Offset from the list's start edge that puts the card's center at half the screen
            // width, shifted left by half the edge placeholder.
            val offset = ScreenUtils.getScreenWidth(context) / 2 - edgeOffset / 2 - ScreenUtils.getDimen(context, R.dimen.example_query_card_width) / 2
            layoutManager.scrollToPositionWithOffset(initialPosition, offset)
        } else {
            hasData = false
        }

    }

    private val adapter = object : MultiTypeAdapter() {
        // An empty list reports 0 items, so getItem is never called and its modulo never divides
        // by zero.
        override fun getItemCount(): Int {
            // 设置无限滚动
            return if (_queries.isEmpty()) 0 else Int.MAX_VALUE
        }

        // Maps any virtual position onto the real list; for example, position 7 with 5 queries
        // binds item 2.
        override fun getItem(position: Int): Any = _queries[position % _queries.size]
    }

    private val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    /**
     * After a fling or drag, settles one card into place.
     */
    private val snapHelper = PagerSnapHelper()

    init {
        LayoutInflater.from(context).inflate(R.layout.example_query_carousel, this, true)
        initRecyclerView()
    }

    /**
     * Showing the view either plays the pending entrance or starts or stops auto-scroll. Hiding it
     * stops auto-scroll and sets hasData again when there is data, so the entrance replays the
     * next time the view is shown.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if(visibility == View.VISIBLE) {
            refreshCarousel()
        } else {
            if (_queries.isNotEmpty()) {
                hasData = true
            }
            stopCarousel()
        }
    }


    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
    }

    /**
     * Set on detach when auto-scroll was running, so it restarts on the next attach.
     */
    private var resumeOnAttach = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            startAutoScroll()
        }
    }

    override fun onDetachedFromWindow() {
        // Read carouselStarted before stopCarousel clears it.
        resumeOnAttach = carouselStarted
        stopCarousel()
        super.onDetachedFromWindow()
    }

    private fun initRecyclerView() {
        carousel_rv.setupRecyclerView {
            setLayoutManager(layoutManager)
            setAdapter {
                this@ExampleQueryCarousel.adapter.register(TutorCard::class.java, ItemBinder())
                this@ExampleQueryCarousel.adapter
            }
            // Puts transparent gaps, sized from the card-width dimension, between neighbouring
            // items only, with none before the first or after the last.
            addItemDecoration(
                RVLinearDivider
                    .Builder()
                    .setShowFirst(false)
                    .setShowLast(false)
                    .setDividerSize(ScreenUtils.getDimen(context, R.dimen.example_query_card_width))
                    .setColor(Color.TRANSPARENT)
                    .setOrientation(RecyclerView.HORIZONTAL)
                    .build()
            )
        }

        snapHelper.attachToRecyclerView(carousel_rv)

        // 添加滚动监听器
        carousel_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 只在滚动时更新卡片状态
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    updateCardsState()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // userScrolling is set only by a drag, and a settling fling leaves it unchanged.
                // It stays true until the list is fully idle, and autoScrollTask skips its step
                // until then.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        userScrolling = false
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        userScrolling = true
                    }
                }
            }
        })
    }

    private var userScrolling = false

    /**
     * Each child's center, including any translationX, is measured from the RecyclerView center
     * and divided by half of the maximum screen width, then clamped to -1..1. That value p gives a
     * rotation of p*3 degrees and translationY = (p²-1)*12dp. The centered card is raised 12dp and
     * the cards at the edge of the range sit at 0. Example: p = 0.5 gives 1.5 degrees and
     * (0.25-1)*12dp = -9dp.
     */
    fun updateCardsState() {
        ALog.d("ExampleQueryCarousel", "updateCardsState")
        val maxScreenWidth = PadAdapter.getMaxScreenWidth()
        val childCount = layoutManager.childCount
        if (childCount == 0) return

        val recyclerViewCenter = carousel_rv.width / 2f
        val singleOffsetRange = maxScreenWidth / 2f  // 单侧偏移范围
        val yOffset = dpToPxFloat(12)


        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i) ?: continue

            // 根据绝对偏移量计算
            val absoluteOffset = (child.left + child.width / 2f + child.translationX - recyclerViewCenter)
            val relativePosition = (absoluteOffset / singleOffsetRange).coerceIn(-1f, 1f)

            // 计算旋转角度
            val rotationAngle = relativePosition * 3f
            child.rotation = rotationAngle

            // 计算Y轴位移，创建抛物线效果
            val progress = relativePosition * relativePosition
            val offsetY = (progress - 1) * yOffset
            child.translationY = offsetY
        }
    }
    /**
     * True while the current data has not yet played its entrance animation.
     */
    private var hasData: Boolean = false

    /**
     * When an entrance is pending, it clears hasData first so the animation runs only once, then
     * plays it. Otherwise a visible carousel with data goes straight to setupCarousel.
     */
    private fun refreshCarousel() {
        if (hasCardItems()) {
            hasData = false
            applyInitialAnimation()
        } else if (visibility == View.VISIBLE && queries.isNotEmpty()){
            setupCarousel()
        }
    }

    /**
     * The entrance plays only when there are no Function2 cards.
     */
    private fun hasCardItems(): Boolean {
        // 有数据、没有功能卡片、数据待展示且当前可见时，需要播放入场动画
        return queries.isNotEmpty() && queries.filterIsInstance<TutorCard.Function2>()
            .isEmpty() && hasData && visibility == View.VISIBLE
    }

    /**
     * Posted so the children are laid out before they are measured.
     */
    private fun applyInitialAnimation() {
        // 入场动画：卡片从偏移位置淡入并滑回原位
        carousel_rv.post {
            if (carousel_rv.childCount == 0) return@post
            val firstChild = carousel_rv.getChildAt(0)
            val parentLocation = IntArray(2)
            carousel_rv.getLocationOnScreen(parentLocation)

            //距离 160 - (recyclerView 距离全屏left距离 + 第一个item的左边界 - 0)
            val distance = 160F - (parentLocation[0] + firstChild.left - 0F)

            for (i in 0 until carousel_rv.childCount) {
                val child = carousel_rv.getChildAt(i)
                child.alpha = 0f
                child.translationX = distance.toFloat()
            }

            // Applies the arc before the first frame, so the hidden cards already have their tilt.
            updateCardsState()

            // 开始动画
            ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 800
                interpolator = AccelerateInterpolator()

                addUpdateListener { animator ->
                    val value = animator.animatedValue as? Float ?: 0F
                    for (i in 0 until carousel_rv.childCount) {
                        val child = carousel_rv.getChildAt(i)
                        child.translationX = distance * value
                        child.alpha = 1 - value
                    }

                    // 在动画过程中也更新卡片状态
                    updateCardsState()
                }
                doOnEnd {
                    if (visibility == View.VISIBLE) {
                        setupCarousel()
                    }
                }
                start()
            }

        }
    }

    /**
     * Posted, so it runs after pending layout. It auto-scrolls only with more than one query and
     * no Function2 card; otherwise it makes sure the task is stopped.
     */
    fun setupCarousel() {
        ALog.d("ExampleQueryCarousel", "setupCarousel")
        handler.post {
            updateCardsState()
            if (queries.size > 1 && queries.filterIsInstance<TutorCard.Function2>().isEmpty()) {
                startAutoScroll()
            } else {
                stopCarousel()
            }
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var carouselStarted = false // 轮播是否已启动
    private val autoScrollDelay = 4000L // 设置滚动间隔

    private fun startAutoScroll() {
        ALog.d("ExampleQueryCarousel", "startCarousel")
        // Prevents two copies of autoScrollTask from posting in parallel.
        if (carouselStarted) return // 避免重复启动
        carouselStarted = true

        handler.postDelayed(autoScrollTask, autoScrollDelay) // 延迟
    }

    /**
     * Placeholder width, used both to center a card and as part of the per-step scroll distance.
     */
    private val edgeOffset = ScreenUtils.getDimen(context, R.dimen.example_query_left_placeholder_width)
    // 每次自动滚动的距离
    private val scrollDistance: Int = edgeOffset + ScreenUtils.getDimen(context, R.dimen.example_query_card_width)

    /**
     * Removes only the pending task; an animator that has already started finishes its scroll.
     */
    fun stopCarousel() {
        carouselStarted = false
        handler.removeCallbacks(autoScrollTask)
    }

    /**
     * When at least two children are laid out and the user is not dragging, it scrolls by
     * scrollDistance over 650 ms on an ease-in curve. It then always posts itself again after
     * autoScrollDelay, until stopCarousel removes it.
     */
    private val autoScrollTask = object : Runnable {
        override fun run() {
            if (layoutManager.childCount >= 2 && !userScrolling) {
                val valueAnimator = ValueAnimator.ofInt(0, scrollDistance).apply {
                    var lastValue = 0
                    duration = 650
                    interpolator = PathInterpolatorCompat.create(0.42f, 0f, 1f, 1f)
                    addUpdateListener { animation ->
                        val value = animation.animatedValue as? Int ?: scrollDistance
                        // Scrolls only by the change since the last frame, so the frame steps add
                        // up to exactly scrollDistance.
                        val dx = value - lastValue
                        carousel_rv.scrollBy(dx, 0)
                        lastValue = value
                        // 在动画过程中也更新卡片状态
                        updateCardsState()
                    }
                }
                valueAnimator.start()
            }
            handler.postDelayed(this, autoScrollDelay)
        }
    }
    var onImageClickListener: ((TutorCard) -> Unit)? = null


    /**
     * Finds the centered card and jumps to the same card near the middle. Example: center
     * 1073741832 with 5 queries gives real index 2 and home 1073741820 + 2 = 1073741822. The arc
     * is then reapplied after the new layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val centerPosition = carousel_rv?.findCenterItemPosition()
        if (centerPosition != null && centerPosition != -1) {
            val realPosition = centerPosition % queries.size
            val homePostion = Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % queries.size + realPosition
            val screenCenterOffset = ScreenUtils.getScreenWidth(context) / 2 - edgeOffset / 2 - ScreenUtils.getDimen(context, R.dimen.example_query_card_width) / 2
            layoutManager.scrollToPositionWithOffset(homePostion, screenCenterOffset)
        }
        post {
            updateCardsState()
        }
    }

    /**
     * Returns the adapter position of the child whose center, ignoring translationX, is closest to
     * the RecyclerView center, or NO_POSITION when there are no children.
     */
    private fun RecyclerView.findCenterItemPosition(): Int {
        val centerX = width / 2
        var minDistance = Int.MAX_VALUE
        var centerPosition = RecyclerView.NO_POSITION
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childCenterX = (child.left + child.width / 2)
            val distance = abs(childCenterX - centerX)
            if (distance < minDistance) {
                minDistance = distance
                centerPosition = getChildAdapterPosition(child)
            }
        }
        return centerPosition
    }

    /**
     * Binds the cover image and click callback, and reports each card through onItemShow the first
     * time it is bound after setData.
     */
    inner class ItemBinder : LayoutBinder<TutorCard>() {
        override val layoutResId: Int
            get() = R.layout.function_example_card_item
        override fun onBindViewHolder(holder: KotlinViewHolder, item: TutorCard) {
            val url: String
            val queryId: Long
            when(item) {
                is TutorCard.Query -> {
                    url = item.fixedQuery.cover.imageUrl
                    queryId = item.fixedQuery.queryId
                }
                is TutorCard.Function2 -> {
                    url = item.functionCard.cover.imageUrl
                    // For function cards the functionType serves as the id that shownIds tracks.
                    queryId = item.functionCard.functionType
                }
            }

            holder.query_cover.setImageURL(url)
            holder.itemView.setClickListener {
                onImageClickListener?.invoke(item)
            }

            // Reports a card through onItemShow only the first time its id is bound after setData,
            // even though the looping list binds it again and again.
            if (!shownIds.contains(queryId)) {
                shownIds += queryId
                onItemShow?.invoke(item)
            }
        }
    }

    /**
     * Called once for each id per setData, from the first bind of that card.
     */
    var onItemShow: ((TutorCard) -> Unit)? = null

}
