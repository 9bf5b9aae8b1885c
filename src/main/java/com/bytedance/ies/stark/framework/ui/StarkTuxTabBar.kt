/*
 * Provides a horizontally scrolling tab bar with an animated underline, built on
 * HorizontalScrollView with a single StarkSlidingTabIndicator child that holds one StarkTabView
 * per tab. StarkTab objects form the model: the tabs list orders them, each one's position mirrors
 * its index, and selectTab routes selection to the views, the scroll position, the indicator and
 * the registered listeners. setupWithViewPager links the bar to a ViewPager in both directions.
 * Page changes reach setScrollPosition and selectTab through TabLayoutOnPageChangeListener, tab
 * selection sets the pager item through ViewPagerOnTabSelectedListener, and adapter or data
 * changes rebuild every tab through populateFromPagerAdapter. Tabs and tab views are recycled
 * through object pools, so reset must run before either is released.
 */
package com.bytedance.ies.stark.framework.ui

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.graphics.ColorUtils
import androidx.core.util.Pools
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bytedance.ies.stark.framework.ui.tools.dpFloat
import com.bytedance.ies.stark.framework.ui.tools.margin
import com.bytedance.ies.stark.framework.ui.tools.padding
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 带选中指示器、可横向滚动的Tab栏
 */
class StarkTuxTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    // 默认样式属性
    defStyleAttr: Int = 2130968576
) :
    HorizontalScrollView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * One pool of up to 16 StarkTab objects shared by every bar instance; it is synchronized
         * because it is static, while tab views use the per-bar tabViewPool since each
         * StarkTabView is an inner instance bound to one bar.
         */
        val starkTabPool = Pools.SynchronizedPool<StarkTab>(16)

        /**
         * Choose which child StarkTabView.update builds (TextView, ImageView or a container for a
         * custom view) and which adapter interface populateFromPagerAdapter expects.
         */
        const val VARIANT_TEXT = 0
        const val VARIANT_ICON = 1
        const val VARIANT_CUSTOM = 2
    }

    // 当前已添加的tab列表
    private val tabs = ArrayList<StarkTab>()

    // 当前选中的tab
    private var selectedTab: StarkTab? = null

    // 当前与ViewPager联动的tab选中监听
    private var currentVpSelectedListener: OnStarkTabSelectedListener? = null

    // 用于管理tab的回收
    private val tabViewPool: Pools.Pool<StarkTabView> = Pools.SimplePool(12)

    // 用于管理tab的选中指示器的容器
    @JvmField
    val slidingTabIndicator: StarkSlidingTabIndicator

    /**
     * Returns -1 when no tab is selected; StarkTab.isSelected and the pager listener both compare
     * against this value.
     */
    val selectedTabPosition: Int
        get() = selectedTab?.position ?: -1

    // 存放使用StarkTuxTabBar的ViewPager
    var viewPager: ViewPager? = null
    // viewpager的适配器
    private var pagerAdapter: PagerAdapter? = null

    // tab选中事件的监听器列表
    private val selectedListeners = ArrayList<OnStarkTabSelectedListener>()

    // ViewPager页面变化监听
    private val pagerAdapterObserver by lazy { PagerAdapterObserver() }
    /**
     * Lazy single instances, so the remove calls in setupWithViewPager detach exactly the objects
     * an earlier call attached.
     */
    private val pageChangeListener by lazy { TabLayoutOnPageChangeListener(this) }
    private val adapterChangeListener by lazy { AdapterChangeListener() }

    // 是否需要更新tab宽度
    @JvmField
    var remeasureTabWidth = false

    // tab内容展示形式：orignal文本展现；icon图片展示；custom view样式
    @JvmField
    var tabVariant = 0
    @JvmField
    var showSeparator = true
    @JvmField
    var separatorColor: Int = 0

    // 选中的tab指示器
    var tabSelectedIndicator: Drawable = GradientDrawable()
    // tab的文本色
    @JvmField
    var tabTextColors: ColorStateList? = null

    @get:JvmName("isTabIndicatorFullWidth")
    var tabIndicatorFullWidth: Boolean = false
        /**
         * The private setter runs once in init, where it snaps the indicator to the selected tab
         * and schedules a redraw on the next animation frame.
         */
        private set(value) {
            field = value
            slidingTabIndicator.jumpIndicatorToSelectedPosition()
            ViewCompat.postInvalidateOnAnimation(slidingTabIndicator)
        }
    private var tabIndicatorAnimationDuration = 0
    /**
     * Created on first use by ensureScrollAnimator and reused afterwards; setScrollPosition
     * cancels it so a finger-driven scroll is not overwritten by a running animation.
     */
    private var scrollAnimator: ValueAnimator? = null
    @JvmField
    var tabIndicatorInterpolator: StarkTabIndicatorInterpolator? = null

    /**
     * Model for one tab: content (text, icon or custom view), tag, position and owning bar. The
     * setters mark the bar for re-measuring and push changes to the bound StarkTabView. Instances
     * are pooled, so after reset a tab has no parent and cannot be added again until newTab
     * assigns one.
     */
    class StarkTab {
        companion object

        // Tab 的tag
        var tag: Any? = null
            private set
        // Tab 的icon样式
        var icon: Int? = null
            private set
        // Tab 的自定义view
        var customTabView: View? = null
            private set
        // 当前tab的文本
        var text: CharSequence? = null
            private set
        // 当前tab的内容描述
        var contentDesc: CharSequence? = null

        // 当前tab的父tabbar
        internal var parent: StarkTuxTabBar? = null
            set(value) {
                field = value
            }

        // 当前tab的bar内容，可以是文本、icon或自定义view
        internal var view: StarkTabView? = null

        // 当前tab所处的位置
        var position = -1

        /**
         * A tab with position -1 or no parent never counts as selected, because both sides fall
         * back to -1 and -1 is excluded.
         */
        val isSelected: Boolean
            get() {
                val selectedTabPosition = parent?.selectedTabPosition ?: -1
                return selectedTabPosition != -1 && selectedTabPosition == position
            }

        fun setTag(tag: Any?): StarkTab {
            this.tag = tag
            return this
        }

        fun select() {
            parent?.selectTab(this)
        }

        private fun updateView() {
            view?.update()
        }

        /**
         * A null view leaves the current custom view in place and only refreshes the tab view; a
         * non-null view also forces tab widths back to wrap content on the next measure.
         */
        fun setView(view: View?): StarkTab {
            if (view != null) {
                this.customTabView = view
                parent?.remeasureTabWidth = true
            }
            updateView()
            return this
        }

        /**
         * The text becomes the view's content description only while no explicit contentDesc is
         * set, so an explicit description always takes priority.
         */
        fun setText(text: CharSequence?): StarkTab {
            if (TextUtils.isEmpty(contentDesc) && !TextUtils.isEmpty(text)) {
                view?.contentDescription = text
            }
            this.text = text
            parent?.remeasureTabWidth = true
            updateView()
            return this
        }

        fun setText(@StringRes resId: Int): StarkTab {
            return setText(parent?.resources?.getText(resId))
        }

        /**
         * Requests layout on every tab view, not just this one, because an icon change can alter
         * the widths that the indicator container spreads across all tabs.
         */
        fun setIcon(iconId: Int): StarkTab {
            this.icon = iconId
            parent?.updateTabViews(true)
            updateView()
            return this
        }

        /**
         * Clears every reference so a pooled tab keeps no views, tags or parent bar alive;
         * removeTabAt and removeAllTabs call this before releasing the tab to starkTabPool.
         */
        internal fun reset() {
            parent = null
            this.view = null
            this.tag = null
            this.icon = null
            this.customTabView = null
            this.contentDesc = null
            this.text = null
            this.position = -1
        }
    }

    /**
     * The indicator container has to exist before the styled attributes are applied, because the
     * indicator height and tabIndicatorFullWidth setters both act on it.
     */
    init {
        isHorizontalScrollBarEnabled = false

        // 添加tab的指示器容器
        slidingTabIndicator = StarkSlidingTabIndicator(context)
        super.addView(
            slidingTabIndicator,
            0,
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        )

        // Reads ten styled attributes from the theme or layout; the getters below refer to them by
        // their index in this array.
        val a = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                2130969763, 2130969764, 2130969765, 2130969766, 2130969767,
                2130969768, 2130969769, 2130969770, 2130969771, 2130969772
            ),
            defStyleAttr,
            0
        )

        // Indices 4, 6 and 7 are never read. Every missing color falls back to transparent, and
        // the variant falls back to text mode.
        val containerBackgroundColor = a.getColor(0, Color.TRANSPARENT)
        val selectedTabIndicatorColor = a.getColor(1, Color.TRANSPARENT)
        val textIconUnSelectedColor = a.getColor(3, Color.TRANSPARENT)
        val textIconSelectedColor = a.getColor(5, Color.TRANSPARENT)
        tabVariant = a.getInt(9, VARIANT_TEXT)
        showSeparator = a.getBoolean(8, true)
        separatorColor = a.getColor(2, Color.TRANSPARENT)
        a.recycle()

        // Pressed color is the unselected color at one fifth of its alpha; for example an opaque
        // unselected color with alpha 255 gives a pressed alpha of 51.
        val textIconPressedColor = ColorUtils.setAlphaComponent(
            textIconUnSelectedColor,
            (Color.alpha(textIconUnSelectedColor) * 0.2).toInt()
        )

        // 设置tab容器的背景颜色
        setBackgroundColor(containerBackgroundColor)

        // 设置tab的文本色
        tabTextColors = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf()
            ),
            intArrayOf(
                textIconSelectedColor,
                textIconPressedColor,
                textIconUnSelectedColor
            )
        )

        // 设置选中的tab指示器
        val indicatorDrawable = StarkTuxShape()
        indicatorDrawable.setCorners(2.dpFloat)
        indicatorDrawable.setSolid(selectedTabIndicatorColor)
        tabSelectedIndicator = indicatorDrawable.asDrawable(context)

        // Only the height is fixed here; draw moves the indicator bounds to the container's bottom
        // edge each frame, and the interpolator supplies the horizontal bounds.
        slidingTabIndicator.setSelectedIndicatorHeight(2.dpFloat.roundToInt())
        // Runs the private setter, so the indicator jumps to the current selection (none yet)
        // right after construction.
        tabIndicatorFullWidth = tabVariant == VARIANT_TEXT
        tabIndicatorAnimationDuration = 300
        tabIndicatorInterpolator = StarkTabIndicatorInterpolator()

        // 设置横向渐隐边缘的长度
        setFadingEdgeLength(30.dpFloat.roundToInt())
        isHorizontalFadingEdgeEnabled = true

        // Applies the 16dp horizontal padding that StarkSlidingTabIndicator.onMeasure subtracts
        // twice from its width when spreading tabs.
        applyModeAndGravity()
    }

    /**
     * 设置是否显示分割线
     */
    fun showSeparator(showSeparator: Boolean) {
        // The separator is painted by the indicator container, so that view is invalidated rather
        // than the bar.
        this.showSeparator = showSeparator
        slidingTabIndicator.invalidate()
    }

    /**
     * Attributes from XML are ignored; every child added through inflation gets the default layout
     * params.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        return generateDefaultLayoutParams()
    }

    /**
     * 更新tab展示的布局
     */
    fun updateTabViews(requestLayout: Boolean) {
        // When requestLayout is false the loop does nothing; with true every tab view is
        // re-measured on the next layout pass.
        val tabCount = slidingTabIndicator.childCount
        for (i in 0 until tabCount) {
            val child = slidingTabIndicator.getChildAt(i)
            if (requestLayout) {
                child.requestLayout()
            }
        }
    }

    /**
     * 选中指定的tab
     */
    @JvmOverloads
    fun selectTab(tab: StarkTab?, updateIndicator: Boolean = true) {
        // Handles three cases: reselecting the current tab, moving to another tab, or clearing the
        // selection with null. Listeners are notified only after the indicator, scroll and view
        // states have been updated.
        val currentTab = selectedTab
        // Compared by identity, so a reselect re-animates to the tab and fires only
        // onStarkTabReselected; passing null while nothing is selected does nothing.
        if (currentTab === tab) {
            // 如果当前选中tab点击
            if (currentTab != null && tab != null) {
                dispatchTabReselected(tab)
                animateToTab(tab.position)
            }
        } else {
            // 从另一个tab选中到当前点击tab
            val newPosition = tab?.position ?: -1
            if (updateIndicator) {
                // If the old tab still has a position, the indicator and scroll animate. On the
                // very first selection there is nothing to animate from, so the bar jumps straight
                // to the new tab.
                if ((currentTab != null && currentTab.position != -1) || newPosition == -1) {
                    animateToTab(newPosition)
                } else {
                    // 将当前布局滚动至选中所在位置
                    setScrollPosition(newPosition, 0f, true)
                }
                // A null tab leaves the view states as they were, because setSelectedTabView is
                // skipped for position -1.
                if (newPosition != -1) {
                    setSelectedTabView(newPosition)
                }
            }

            // 回调选中、未选中事件
            this.selectedTab = tab
            // selectedTab is updated before any callback runs, so listeners that read
            // selectedTabPosition already see the new tab; ViewPagerOnTabSelectedListener depends
            // on this to avoid re-selecting through onPageSelected.
            currentTab?.let(::dispatchTabUnselected)
            tab?.let(::dispatchTabSelected)
        }
    }

    @JvmOverloads
    fun setupWithViewPager(vp: ViewPager?, autoRefresh: Boolean = true) {
        // Detaches every listener tied to the previous pager before attaching to the new one, so
        // two pagers never drive the bar at once. Passing null unbinds the pager and removes all
        // tabs.
        val pager = this.viewPager
        if (pager != null) {
            // 移除pager的页面变化监听器
            pager.removeOnPageChangeListener(pageChangeListener)
            // 移除pager数据适配器的变化监听器
            pager.removeOnAdapterChangeListener(adapterChangeListener)
        }
        // 移除之前的tab选中监听
        currentVpSelectedListener?.also {
            removeOnTabSelectedListener(it)
            currentVpSelectedListener = null
        }

        if (vp != null) {
            // 绑定当前pager参数至tab
            this.viewPager = vp

            // Sets the stored scroll states back to idle so state left over from an earlier pager
            // does not affect the first callbacks.
            pageChangeListener.reset()
            // 添加页面变化监听
            vp.addOnPageChangeListener(pageChangeListener)

            // 添加tab选中监听
            val listener = ViewPagerOnTabSelectedListener(vp)
            currentVpSelectedListener = listener
            addOnTabSelectedListener(listener)

            // A pager without an adapter gets no tabs yet; the adapter change listener added below
            // builds them once an adapter is set.
            vp.adapter?.also {
                // 为pager设置DataSetObserver监听器，当数据发生变化时，会回调监听器的onChanged方法
                setPagerAdapter(it, autoRefresh)
            }
            // 为pager设置适配器变化监听器
            adapterChangeListener.setAutoRefresh(autoRefresh)
            // The flag is stored on the listener so that a later adapter swap registers the data
            // observer under the same autoRefresh choice.
            vp.addOnAdapterChangeListener(adapterChangeListener)

            // Jumps the indicator and scroll to the pager's current page without animating.
            setScrollPosition(vp.currentItem, 0f, true)
        } else {
            // 移除viewpager并清理children
            this.viewPager = null
            // Unregisters the data observer from the old adapter and, through
            // populateFromPagerAdapter, removes every tab.
            setPagerAdapter(null, false)
        }
    }

    /**
     * The observer is unregistered from the previous adapter before the reference is replaced, so
     * stale data changes cannot rebuild the tabs. Tabs are rebuilt whether or not the observer is
     * added.
     */
    fun setPagerAdapter(adapter: PagerAdapter?, addObserver: Boolean) {
        // 移除当前adapter的dataSetObserver
        pagerAdapter?.unregisterDataSetObserver(pagerAdapterObserver)
        // 注册传进来的适配器的dataSetObserver
        pagerAdapter = adapter
        if (addObserver && adapter != null) {
            adapter.registerDataSetObserver(pagerAdapterObserver)
        }

        // 更新所有tab的view
        populateFromPagerAdapter()
    }

    /**
     * 添加对TabLayout事件的监听器
     */
    fun addOnTabSelectedListener(listener: StarkTuxTabBar.OnStarkTabSelectedListener) {
        // A listener already in the list is not added again, so it is called at most once per
        // event.
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener)
        }
    }

    /**
     * 移除TabLayout事件的监听器
     */
    fun removeOnTabSelectedListener(listener: StarkTuxTabBar.OnStarkTabSelectedListener) {
        selectedListeners.remove(listener)
    }

    /**
     * 根据位置设置选中的tab，并将其选中状态向tab布局对应的view传递激活状态
     */
    private fun setSelectedTabView(position: Int) {
        // Marks the view at position as selected and activated and clears every other view. A
        // position at or past the child count changes nothing, and a negative one clears every
        // view.
        val slidingTabIndicatorChildCount = slidingTabIndicator.childCount
        if (position < slidingTabIndicatorChildCount) {
            for (i in 0 until slidingTabIndicatorChildCount) {
                val child = slidingTabIndicator.getChildAt(i)
                // 将被选中tab的选中位和激活状态设置为true
                child.isSelected = i == position
                child.isActivated = i == position
            }
        }
    }

    /**
     * 更新指示器的位置
     */
    private fun setScrollPosition(
        position: Int,
        positionOffset: Float,
        updateSelectedText: Boolean
    ) {
        setScrollPosition(position, positionOffset, updateSelectedText, true)
    }

    /**
     * position and positionOffset follow ViewPager.onPageScrolled: offset runs from 0 to 1 as the
     * page moves toward position + 1. The two flags let the pager listener skip the text highlight
     * or the indicator while a programmatic page change settles.
     */
    fun setScrollPosition(
        position: Int,
        positionOffset: Float,
        updateSelectedText: Boolean,
        updateIndicatorPosition: Boolean
    ) {
        // The highlighted tab switches at the halfway point: position 2 with offset 0.6 rounds to
        // 3, while offset 0.4 rounds to 2. Rounded values outside the tab range cause an early
        // return with nothing changed.
        val roundedPosition = (position + positionOffset).roundToInt()
        if (roundedPosition < 0 || roundedPosition >= slidingTabIndicator.childCount) {
            return
        }
        // 更新指示器的位置
        if (updateIndicatorPosition) {
            slidingTabIndicator.setIndicatorPositionFromTabPosition(position, positionOffset)
        }

        // Now update the scroll position, canceling any running animation
        scrollAnimator?.takeIf { it.isRunning }?.cancel()
        // Scrolling immediately after cancelling the animator keeps the bar in step with the
        // pager's finger-driven offset.
        scrollTo(if (position < 0) 0 else calculateScrollXForTab(position, positionOffset), 0)
        if (updateSelectedText) {
            setSelectedTabView(roundedPosition)
        }
    }

    /**
     * 计算并返回tab的偏移值，点击/滚动tab时字体以该大小置居中
     */
    private fun calculateScrollXForTab(position: Int, positionOffset: Float): Int {
        // Returns the scrollX that centres the tab, moved toward the next tab by the offset. A
        // missing tab gives 0, and the last tab has no next tab, so its next width counts as 0.
        val selectedChild = slidingTabIndicator.getChildAt(position) ?: return 0

        val nextChild = if (position + 1 < slidingTabIndicator.childCount) {
            slidingTabIndicator.getChildAt(position + 1)
        } else {
            null
        }
        val selectedWidth = selectedChild.width
        val nextWidth = nextChild?.width ?: 0

        // Example: a tab with left 400 and width 200 in a bar 1000 wide gives a base of 400 + 100
        // - 500 = 0; with a next tab 300 wide and offset 0.5, the offset is 500 * 0.5 * 0.5 = 125,
        // giving 125 in LTR and -125 in RTL.
        val scrollBase = selectedChild.left + selectedWidth / 2 - width / 2
        val scrollOffset = ((selectedWidth + nextWidth) * 0.5f * positionOffset).toInt()

        // In RTL the next tab lies to the left, so the offset is subtracted.
        return if (ViewCompat.getLayoutDirection(this@StarkTuxTabBar) == ViewCompat.LAYOUT_DIRECTION_LTR) {
            scrollBase + scrollOffset
        } else {
            scrollBase - scrollOffset
        }
    }

    private fun animateToTab(newPosition: Int) {
        if (newPosition == -1) {
            return
        }

        // The animation targets need real child widths, so without a window, before first layout,
        // or while any tab still has zero width, the bar jumps to the final state instead.
        if (windowToken == null ||
            !ViewCompat.isLaidOut(this) ||
            slidingTabIndicator.childrenNeedLayout()) {
            // If we don't have a window token, or we haven't been laid out yet just draw the new
            // position now
            setScrollPosition(newPosition, 0f, true)
            return
        }

        val startScrollX = scrollX
        val targetScrollX = calculateScrollXForTab(newPosition, 0f)

        // The scroll animates only when it actually has to move, but the indicator always
        // animates, since it can move even when the scroll stays the same.
        if (startScrollX != targetScrollX) {
            ensureScrollAnimator()

            scrollAnimator?.setIntValues(startScrollX, targetScrollX)
            scrollAnimator?.start()
        }

        // Now animate the indicator
        slidingTabIndicator.animateIndicatorToPosition(newPosition, tabIndicatorAnimationDuration)
    }

    /**
     * 按需创建横向滚动动画
     */
    private fun ensureScrollAnimator() {
        // The duration is read once when the animator is built; changing
        // tabIndicatorAnimationDuration later does not affect this animator.
        if (scrollAnimator == null) {
            val animator = ValueAnimator()
            animator.interpolator = FastOutSlowInInterpolator()
            animator.duration = tabIndicatorAnimationDuration.toLong()
            animator.addUpdateListener { valueAnimator ->
                scrollTo(valueAnimator.animatedValue as Int, 0)
            }
            scrollAnimator = animator
        }
    }

    /**
     * The height is derived from an ideal of 80dp. The tab container is then stretched to the
     * bar's width when it is narrower, and in icon mode it is forced to exactly the bar's width
     * once its content nearly fills it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        val idealHeight = 80.dpFloat.roundToInt() // dps to px

        // With AT_MOST and at least 80dp available, the container gets 80dp as its minimum height.
        // With UNSPECIFIED the bar measures itself at exactly 80dp plus its vertical padding.
        // EXACTLY is left unchanged.
        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST ->
                if (childCount == 1 && MeasureSpec.getSize(heightMeasureSpec) >= idealHeight) {
                    getChildAt(0).minimumHeight = idealHeight
                }
            MeasureSpec.UNSPECIFIED ->
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    idealHeight + paddingTop + paddingBottom, MeasureSpec.EXACTLY
                )
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // If the tab container is narrower than we are, stretch it to our full width
        if (childCount == 1) {
            val child = getChildAt(0)

            // This EXACTLY re-measure is the pass in which StarkSlidingTabIndicator.onMeasure
            // spreads spare width across its tabs, since that method returns early for other width
            // modes.
            if (child.measuredWidth < measuredWidth) {
                val childHeightMeasureSpec = HorizontalScrollView.getChildMeasureSpec(
                    heightMeasureSpec, paddingTop + paddingBottom, child.layoutParams.height
                )
                child.measure(
                    MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    childHeightMeasureSpec
                )
            }
        }

        // If the container is within the 16dp side paddings of the bar's width or wider, it is
        // clamped to exactly the bar's width, and the indicator's icon branch then sizes each tab.
        if (tabVariant == VARIANT_ICON) {
            // 图标模式下内容宽度超出可用宽度时，按整体宽度重新测量
            val childItem = getChildAt(0)
            if (childItem.measuredWidth >= (measuredWidth - 2 * 16.dpFloat.roundToInt())) {
                childItem.measure(
                    MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec
                )
            }
        }
    }

    /**
     * 创建一个新的tab
     */
    fun newTab(): StarkTab {
        // The tab takes this bar as parent before its view is created, so any change the view
        // triggers reaches the right bar. The returned tab is not in the bar until addTab is
        // called.
        return (starkTabPool.acquire() ?: StarkTab()).apply {
            parent = this@StarkTuxTabBar
            view = createTabView(this)
        }
    }

    val tabCount: Int
        get() = tabs.size

    /**
     * 根据位置获取tab实例
     */
    fun getTabAt(position: Int): StarkTab? {
        return if (position in 0 until tabCount) {
            tabs[position]
        } else {
            null
        }
    }

    /**
     * 根据与tablayout绑定的viewpager，更新tab展示
     */
    fun populateFromPagerAdapter() {
        // Every existing tab is discarded and rebuilt from the current adapter, so each data
        // change recreates all tabs and their views.
        removeAllTabs()

        pagerAdapter?.also {
            val adapter = it
            val count = adapter.count
            // In icon and custom modes an adapter that does not implement the matching interface
            // produces no tabs. Text mode uses getPageTitle for any adapter.
            when (tabVariant) {
                VARIANT_ICON -> {
                    if (adapter is IPagerAdapterForIconTabs) {
                        for (i in 0 until count) {
                            val tab = newTab()
                            val icon = adapter.getPageIcon(i)
                            addTab(tab.setIcon(icon), setSelected = false)
                        }
                    }
                }
                VARIANT_TEXT -> {
                    for (i in 0 until count) {
                        val tab = newTab()
                        val text = adapter.getPageTitle(i)
                        addTab(tab.setText(text), setSelected = false)
                    }
                }
                VARIANT_CUSTOM -> {
                    if (adapter is IPagerAdapterForViewTabs) {
                        for (i in 0 until count) {
                            val tab = newTab()
                            val view = adapter.getPageTitleView(i)
                            addTab(tab.setView(view), setSelected = false)
                        }
                    }
                }
            }

            // Make sure we reflect the currently set ViewPager item
            viewPager?.also {
                val curItem = it.currentItem
                // Selects the pager's current item only when there are pages, the item has a tab
                // and it is not already selected; when there is no pager the bar is left without a
                // selection.
                if (count > 0 && curItem != selectedTabPosition && curItem < tabCount) {
                    selectTab(getTabAt(curItem))
                }
            }
        }
    }

    /**
     * 将tab插入到指定位置，默认添加到末尾
     */
    fun addTab(tab: StarkTab, position: Int = tabs.size, setSelected: Boolean = tabs.isEmpty()) {
        // The default arguments are evaluated at call time: the tab goes to the end, and it is
        // selected only if it is the first tab. A tab created by another bar, or one already
        // recycled with no parent, is rejected.
        if (tab.parent !== this) {
            throw IllegalArgumentException("Tab belongs to a different TabLayout.")
        }
        remeasureTabWidth = true
        configureTab(tab, position)
        addTabView(tab)

        if (setSelected) {
            tab.select()
        }
    }

    /**
     * 移除tab
     */
    fun removeTab(tab: StarkTab) {
        if (tab.parent !== this) {
            throw IllegalArgumentException("Tab does not belong to this TabLayout.")
        }
        removeTabAt(tab.position)
    }

    /**
     * 通过位置移除tab
     */
    fun removeTabAt(position: Int) {
        // The selection is read before any removal, because removal renumbers positions. With
        // nothing selected the value defaults to 0.
        val selectedTabPosition = selectedTab?.position ?: 0
        removeTabViewAt(position)

        val removedTab = tabs.removeAt(position)
        removedTab.reset()
        starkTabPool.release(removedTab)

        val newTabCount = tabs.size
        // Tabs after the removed one shift down by one so each position keeps matching its index
        // in tabs and in the container.
        for (i in position until newTabCount) {
            tabs[i].position = i
        }

        // When the removed tab was selected, the previous tab is chosen instead: removing selected
        // tab 2 of 5 selects tab 1, and removing tab 0 selects the tab that now sits at 0.
        if (selectedTabPosition == position) {
            selectTab(if (tabs.isEmpty()) null else tabs[max(0, position - 1)])
        }
    }

    /**
     * 根据内容类型（文本、图标、自定义），创建tab内容view
     */
    private fun createTabView(tab: StarkTab): StarkTabView {
        // Recycled views come from this bar's pool; setTab runs update, which builds the child
        // view for the current tabVariant.
        val tabView = tabViewPool.acquire() ?: StarkTabView(getContext())

        tabView.setTab(tab)
        tabView.isFocusable = true

        if (TextUtils.isEmpty(tab.contentDesc)) {
            tabView.contentDescription = tab.text
        } else {
            tabView.contentDescription = tab.contentDesc
        }

        return tabView
    }

    /**
     * 移除所有的tab子view
     */
    fun removeAllTabs() {
        // Remove all the views
        for (i in slidingTabIndicator.childCount - 1 downTo 0) {
            // Views are removed from the last index down so each remaining index stays valid while
            // the loop runs.
            removeTabViewAt(i)
        }

        // Now clear out the tabs
        val i = tabs.iterator()
        // The iterator removes each tab before it is reset and returned to the shared pool, so no
        // recycled tab stays in the list.
        while (i.hasNext()) {
            val tab = i.next()
            i.remove()
            tab.reset()
            starkTabPool.release(tab)
        }

        selectedTab = null
    }

    private fun removeTabViewAt(position: Int) {
        // The cast assumes the container holds only StarkTabView children, which addTabView
        // ensures. The view is reset before release so a pooled view keeps no tab.
        val view = slidingTabIndicator.getChildAt(position) as StarkTabView
        slidingTabIndicator.removeViewAt(position)
        view.reset()
        tabViewPool.release(view)
        remeasureTabWidth = true
        requestLayout()
    }

    private fun addTabView(tab: StarkTab) {
        val tabView = tab.view
        if (tabView != null) {
            // A recycled view may still carry the selected state, so it is cleared before the view
            // is inserted; the correct state is applied later by setSelectedTabView.
            tabView.isSelected = false
            tabView.isActivated = false
            slidingTabIndicator.addView(tabView, tab.position, createLayoutParamsForTabs())
        }
    }

    /**
     * 设置tab的位置并加入列表，同时更新其后tab的位置
     */
    private fun configureTab(tab: StarkTab, position: Int) {
        // Insertion shifts later tabs right; renumbering them keeps tab.position equal to the list
        // index that addTabView uses as the child index.
        tab.position = position
        tabs.add(position, tab)

        val count = tabs.size
        for (i in (position + 1) until count) {
            tabs[i].position = i
        }
    }

    private fun createLayoutParamsForTabs(): LinearLayout.LayoutParams {
        // Zero weight keeps LinearLayout from dividing leftover space itself; spare width is
        // spread instead by StarkSlidingTabIndicator.onMeasure through explicit widths.
        val kotlinLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        kotlinLayoutParams.weight = 0f
        return kotlinLayoutParams
    }

    private fun dispatchTabReselected(tab: StarkTab) {
        // Listeners are called from the last registered to the first; with index-based reverse
        // iteration, a listener can remove itself during the callback without any other listener
        // being skipped.
        for (i in selectedListeners.size - 1 downTo 0) {
            selectedListeners[i].onStarkTabReselected(tab)
        }
    }

    private fun dispatchTabSelected(tab: StarkTab) {
        for (i in selectedListeners.size - 1 downTo 0) {
            selectedListeners[i].onStarkTabSelected(tab)
        }
    }

    private fun dispatchTabUnselected(tab: StarkTab) {
        for (i in selectedListeners.size - 1 downTo 0) {
            selectedListeners[i].onStarkTabUnselected(tab)
        }
    }

    private inner class PagerAdapterObserver: DataSetObserver() {
        /**
         * Both content changes and invalidation rebuild all tabs from the adapter.
         */
        override fun onChanged() {
            populateFromPagerAdapter()
        }

        override fun onInvalidated() {
            populateFromPagerAdapter()
        }
    }

    private fun applyModeAndGravity() {
        // The 16dp set here is the same margin that both onMeasure methods subtract twice when
        // comparing content width to available width.
        slidingTabIndicator.padding(16.dpFloat.roundToInt(), r = 16.dpFloat.roundToInt())
        slidingTabIndicator.gravity = Gravity.CENTER_HORIZONTAL
        // Request that all tab views update their layout
        updateTabViews(true)
    }


    /**
     * A {@link OnStarkTabSelectedListener} class which contains the necessary calls back
     * to the provided {@link ViewPager} so that the tab position is kept in sync.
     */
    class ViewPagerOnTabSelectedListener(private val viewPager: ViewPager) : OnStarkTabSelectedListener {

        /**
         * Sets the pager page to match the tab. The resulting onPageSelected finds that tab
         * already selected, because selectTab stores it before notifying listeners, so the change
         * does not loop back.
         */
        override fun onStarkTabSelected(tab: StarkTab) {
            viewPager.currentItem = tab.position
        }

        override fun onStarkTabUnselected(tab: StarkTab) {
            // No-op
        }

        override fun onStarkTabReselected(tab: StarkTab) {
            // No-op
        }
    }

    interface OnStarkTabSelectedListener {

        /**
         * Called when a tab enters the selected state.
         *
         * @param tab The tab that was selected
         */
        fun onStarkTabSelected(tab: StarkTab)

        /**
         * Called when a tab exits the selected state.
         *
         * @param tab The tab that was unselected
         */
        fun onStarkTabUnselected(tab: StarkTab)

        /**
         * Called when a tab that is already selected is chosen again by the user. Some applications
         * may use this action to return to the top level of a category.
         *
         * @param tab The tab that was reselected.
         */
        fun onStarkTabReselected(tab: StarkTab)
    }

    /**
     * 图标模式下提供每页图标的适配器
     */
    interface IPagerAdapterForIconTabs {
        fun getPageIcon(position: Int): Int
    }

    /**
     * 自定义view模式下提供每页标题view的适配器
     */
    interface IPagerAdapterForViewTabs {
        fun getPageTitleView(position: Int): View?
    }

    /**
     * A {@link ViewPager} listener which will forward calls to a {@link StarkTuxTabBar}.
     */
    class TabLayoutOnPageChangeListener constructor(tabLayout: StarkTuxTabBar) :
        ViewPager.OnPageChangeListener {
        /**
         * The pager keeps this listener, but the weak reference keeps the listener from holding
         * the bar strongly; every callback does nothing once the bar has been collected.
         */
        private val tabLayoutRef = WeakReference(tabLayout)
        private var scrollState = 0
        private var previousScrollState = 0

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            val tabLayout = tabLayoutRef.get()
            // Highlighting follows the offset except while the pager settles from a non-drag
            // start. The indicator follows it except while settling from idle, which is a
            // setCurrentItem jump that onPageSelected animates instead.
            tabLayout?.also {
                // Only update the text selection if we're not settling, or we are settling after
                // being dragged
                tabLayout.setScrollPosition(
                    position,
                    positionOffset,
                    scrollState != ViewPager.SCROLL_STATE_SETTLING || previousScrollState == ViewPager.SCROLL_STATE_DRAGGING,
                    // Update the indicator if we're not settling after being idle. This is caused
                    // from a setCurrentItem() call and will be handled by an animation from
                    // onPageSelected() instead.
                    scrollState != ViewPager.SCROLL_STATE_SETTLING || previousScrollState != ViewPager.SCROLL_STATE_IDLE
                )
            }
        }

        override fun onPageSelected(position: Int) {
            val tabLayout = tabLayoutRef.get()
            tabLayout?.also {
                // Skips pages with no tab and pages already selected. During a drag onPageScrolled
                // has already moved the indicator, so selectTab is told to update it only from
                // idle or from a programmatic settle.
                if (tabLayout.selectedTabPosition != position &&
                    position < tabLayout.tabCount
                ) {
                    // Select the tab, only updating the indicator if we're not being dragged/settled
                    // (since onPageScrolled will handle that).
                    val updateIndicator = (scrollState == ViewPager.SCROLL_STATE_IDLE
                            || (scrollState == ViewPager.SCROLL_STATE_SETTLING
                            && previousScrollState == ViewPager.SCROLL_STATE_IDLE))
                    tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Both the current and previous states are kept, because the callbacks above
            // distinguish a settle that follows a drag from one that follows idle.
            previousScrollState = scrollState
            scrollState = state
        }

        fun reset() {
            // Both states become idle, so the next scroll is treated as starting from rest.
            previousScrollState = ViewPager.SCROLL_STATE_IDLE
            scrollState = previousScrollState
        }
    }

    /**
     * 监听ViewPager适配器的替换，并同步到tab栏
     */
    private inner class AdapterChangeListener : ViewPager.OnAdapterChangeListener {
        private var autoRefresh = false

        override fun onAdapterChanged(
            viewPager: ViewPager,
            oldAdapter: PagerAdapter?,
            newAdapter: PagerAdapter?
        ) {
            // Adapter changes from any pager other than the bound one are ignored.
            if (this@StarkTuxTabBar.viewPager === viewPager) {
                setPagerAdapter(newAdapter, autoRefresh)
            }
        }

        fun setAutoRefresh(autoRefresh: Boolean) {
            this.autoRefresh = autoRefresh
        }
    }

    /**
     * View for one tab, showing exactly one of a TextView, an ImageView or a custom-view
     * container, picked from the outer bar's tabVariant. Selected state is passed down to that
     * child so the text color list can react. Clicking selects the bound tab.
     */
    @SuppressLint("ViewConstructor")
    inner class StarkTabView(context: Context) : FrameLayout(context) {

        private var tab: StarkTab? = null
        private var textView: TextView? = null
        private var iconView: ImageView? = null
        private var customViewContainer: ViewGroup? = null

        init {
            isClickable = true
        }

        /**
         * When a tab is bound, the click sound plays only if no click listener handled the click;
         * the tab is then selected and the click always counts as handled.
         */
        override fun performClick(): Boolean {
            val handled = super.performClick()
            if (tab != null) {
                if (!handled) {
                    playSoundEffect(SoundEffectConstants.CLICK)
                }
                tab?.select()
                return true
            } else {
                return handled
            }
        }

        /**
         * Passes the state to whichever content child exists, so the selected entry of
         * tabTextColors applies to the text.
         */
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            textView?.apply { isSelected = selected }
            iconView?.apply { isSelected = selected }
            customViewContainer?.apply { isSelected = selected }
        }

        override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(info)
            val currentTab = tab
            if (currentTab != null) {
                val compat = AccessibilityNodeInfoCompat.wrap(info)
                // Describes the tab as item (row 0, column position) in a single-row collection,
                // marked with its selected state.
                compat.setCollectionItemInfo(
                    AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                        0, 1, currentTab.position, 1, false, isSelected
                    )
                )
                // A selected tab offers no click action, since selecting it again would only
                // trigger a reselect.
                if (isSelected) {
                    compat.isClickable = false
                    compat.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                }
            }
        }

        /**
         * Unbinding through setTab(null) runs update, which hides the content because a null tab
         * supplies no text, icon or view.
         */
        fun reset() {
            setTab(null)
            isSelected = false
        }

        /**
         * Makes sure the child for the current variant exists, fills it from the tab, and removes
         * the children of other variants, so a view recycled across a variant change keeps only
         * one of them.
         */
        fun update() {
            val tabRef = tab
            when (tabVariant) {
                VARIANT_TEXT -> {
                    if (textView == null) {
                        inflateAndAddDefaultTextView()
                    }
                    updateTextView(textView)
                    iconView?.also { removeView(it) }
                    iconView = null
                    customViewContainer?.also { removeView(it) }
                    customViewContainer = null
                }
                VARIANT_ICON -> {
                    if (iconView == null) {
                        inflateAndAddDefaultIconView()
                    }
                    updateIconView(iconView)
                    textView?.also { removeView(it) }
                    textView = null
                    customViewContainer?.also { removeView(it) }
                    customViewContainer = null
                }
                VARIANT_CUSTOM -> {
                    if (customViewContainer == null) {
                        inflateAndAddDefaultCustomView()
                    }
                    updateCustomView(customViewContainer)
                    textView?.also { removeView(it) }
                    textView = null
                    iconView?.also { removeView(it) }
                    iconView = null
                }
            }
            // Use the tab's content description for accessibility if one is set
            if (tabRef != null && !TextUtils.isEmpty(tabRef.contentDesc)) {
                // An explicit content description overrides the text-based description set by
                // createTabView or StarkTab.setText.
                contentDescription = tabRef.contentDesc
            }

            // The selected state is read back from the bar, so a rebound view shows its tab's real
            // selection instead of a leftover one.
            isSelected = tabRef?.isSelected ?: false
        }

        /**
         * 创建并添加用于放置自定义view的容器
         */
        private fun inflateAndAddDefaultCustomView() {
            // A full-size centred container placed at index 0, so the custom view lies beneath any
            // other children.
            val container = RelativeLayout(getContext())
            container.contentDescription = "customize"
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            }
            container.layoutParams = params
            addView(container, 0)
            customViewContainer = container
        }

        /**
         * 将tab的自定义view放入容器，没有自定义view时隐藏容器
         */
        private fun updateCustomView(container: ViewGroup?) {
            if (container != null) {
                container.removeAllViews()
                val custom = tab?.customTabView
                if (custom != null) {
                    // A view can have only one parent, so the custom view is detached from any
                    // earlier container before it is added here.
                    custom.visibility = View.VISIBLE
                    (custom.parent as? ViewGroup)?.removeView(custom)
                    container.addView(custom)
                    container.visibility = View.VISIBLE
                } else {
                    container.visibility = View.GONE
                }
            }
        }

        /**
         * 创建并添加默认的图标view
         */
        private fun inflateAndAddDefaultIconView() {
            // Each icon slot is 88dp wide and 32dp tall; the same 88dp is what
            // StarkSlidingTabIndicator.onMeasure assumes per icon tab.
            val iconSize = 32.dpFloat.roundToInt()
            iconView = ImageView(getContext())
            iconView?.contentDescription = null
            val params = LayoutParams(88.dpFloat.roundToInt(), iconSize).apply {
                gravity = Gravity.CENTER
            }

            iconView?.layoutParams = params
            addView(iconView, 0)
        }

        /**
         * Sets the current tab.
         */
        fun setTab(tab: StarkTab?) {
            // StarkTab does not override equals, so this compares identity; rebinding the same tab
            // does not run update.
            if (tab != this.tab) {
                this.tab = tab
                update()
            }
        }

        /**
         * 创建并添加默认的文本view
         */
        private fun inflateAndAddDefaultTextView() {
            // Single line, ellipsized at the end, at least 32dp wide, with 10dp side margins
            // through the margin helper and centred in the tab.
            val textView = TextView(context)
            textView?.apply {
                gravity = Gravity.CENTER
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                minWidth = 32.dpFloat.roundToInt()
            }
            this.textView = textView
            addView(textView)

            this.textView?.margin(10.dpFloat.roundToInt(), r = 10.dpFloat.roundToInt())
            (this.textView?.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
            // The tab view's background is cleared whenever the text child is created.
            background = null
        }

        private fun updateIconView(iconView: ImageView?) {
            iconView?.apply {
                val icon = tab?.icon
                if (icon == null) {
                    visibility = View.GONE
                    setImageDrawable(null)
                } else {
                    // Any non-null icon is loaded as a drawable resource ID; a null icon hides the
                    // view and drops the previous drawable.
                    setImageDrawable(this@StarkTabView.context.resources.getDrawable(icon))
                    visibility = View.VISIBLE
                }
            }
        }

        private fun updateTextView(textView: TextView?) {
            textView?.apply {
                val text = tab?.text
                // Empty or null text hides the TextView, which leaves the tab with no visible
                // content.
                if (TextUtils.isEmpty(text)) {
                    visibility = View.GONE
                    setText(null)
                } else {
                    setText(text)
                    visibility = View.VISIBLE
                    // The color list is applied on every update, so the current tabTextColors is
                    // picked up when a tab is refreshed.
                    setTextColor(tabTextColors)
                    this@StarkTabView.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Horizontal span covering all visible content children, from the smallest left to the
         * largest right, in this view's coordinates; 0 when none is visible. For example, text at
         * 10..90 with a hidden icon gives 80.
         */
        val contentWidth: Int
            get() {
                val textView = textView
                val iconView = iconView
                val customViewContainer = customViewContainer
                var initialized = false
                var left = 0
                var right = 0

                for (view in arrayOf(textView, iconView, customViewContainer)) {
                    if (view != null && view.visibility == View.VISIBLE) {
                        left = if (initialized) min(left, view.left) else view.left
                        right = if (initialized) max(right, view.right) else view.right
                        initialized = true
                    }
                }

                return right - left
            }

        /**
         * Same union as contentWidth, taken vertically from the smallest top to the largest
         * bottom; 0 when no content child is visible.
         */
        val contentHeight: Int
            get() {
                val textView = textView
                val iconView = iconView
                val customViewContainer = customViewContainer
                var initialized = false
                var top = 0
                var bottom = 0

                for (view in arrayOf(textView, iconView, customViewContainer)) {
                    if (view != null && view.visibility == View.VISIBLE) {
                        top = if (initialized) min(top, view.top) else view.top
                        bottom = if (initialized) max(bottom, view.bottom) else view.bottom
                        initialized = true
                    }
                }

                return bottom - top
            }
    }

    /**
     * Row container for the tab views that also paints the separator and the selected indicator.
     * selectedPosition is the tab the indicator rests on; it is set directly during pager scrolls
     * and at the start and end of the indicator animation. onMeasure spreads spare width across
     * narrow tabs, or sizes icon tabs so a partial tab shows when they overflow.
     */
    @SuppressLint("ViewConstructor")
    inner class StarkSlidingTabIndicator(context: Context) : LinearLayout(context) {
        /**
         * selectedPosition is -1 when no tab is under the indicator; selectionOffset keeps the
         * last pager offset passed to setIndicatorPositionFromTabPosition.
         */
        var selectionOffset: Float = 0f
        var selectedPosition: Int = -1

        private var indicatorAnimator: ValueAnimator? = null
        private var curLayoutDirection = -1
        private var separatorPaint: Paint = Paint()

        init {
            // 如果不重写onDraw事件的话，需要设置该项属性为false，否则onDraw事件不会触发
            setWillNotDraw(false)
        }

        override fun onRtlPropertiesChanged(layoutDirection: Int) {
            super.onRtlPropertiesChanged(layoutDirection)

            // Before API 23, request a new layout when the layout direction changes
            if (Build.VERSION.SDK_INT < 23) {
                // On API levels below 23 layout is requested only when the direction actually
                // changes, tracked through curLayoutDirection.
                if (curLayoutDirection != layoutDirection) {
                    requestLayout()
                    curLayoutDirection = layoutDirection
                }
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // 需要时将所有tab的宽度重置为自适应
            if (remeasureTabWidth) {
                // Earlier passes write fixed widths into the child layout params; once tabs
                // change, those widths go back to wrap content so natural sizes are measured
                // again.
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    val lp = child.layoutParams
                    lp.width = LayoutParams.WRAP_CONTENT
                    lp.height = LayoutParams.MATCH_PARENT
                }
                remeasureTabWidth = false
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec)

            // Width is spread only on an exact measure, which StarkTuxTabBar.onMeasure applies
            // when the container is narrower than the bar.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                return
            }

            // The available width excludes the 16dp padding on each side set by
            // applyModeAndGravity.
            val maxWidth = measuredWidth - 16.dpFloat.roundToInt() * 2

            val childCount = childCount
            if (childCount == 0) {
                return
            }

            var totalChildrenWidth = 0

            // Icon tabs are counted at their fixed 88dp slot width instead of their measured
            // width.
            if (tabVariant == VARIANT_ICON) {
                totalChildrenWidth = 88.dpFloat.roundToInt() * childCount
            } else {
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    totalChildrenWidth += child.measuredWidth
                }
            }

            val totalWidth = maxWidth - totalChildrenWidth

            // On overflow the text and custom tabs keep their natural widths and the bar scrolls.
            // Icon tabs are resized to a width that leaves about half a tab showing at the edge.
            if (totalWidth < 0) {
                if (tabVariant == VARIANT_ICON) {
                    // Example at 3 pixels per dp (16dp = 48, 88dp = 264) and measuredWidth 1080: j
                    // = ((1080 - 48) / 264 - 0.5) gives 3, then i = (1080 - 48) / 3.5 gives 294,
                    // so every icon tab becomes 294 pixels wide.
                    val j = ((measuredWidth - 16.dpFloat) / 88.dpFloat.roundToInt() - 0.5).toInt()
                    val i = ((measuredWidth - 16.dpFloat.roundToInt()) / (j + 0.5)).toInt()
                    for (m in 0 until childCount) {
                        val child = getChildAt(m)
                        child.layoutParams.width = i
                    }
                    // The re-measure uses an unspecified width so the row can grow beyond the
                    // screen and scroll.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
                }
                return
            } else {
                // Only tabs narrower than an equal share of the available width receive the spare
                // space; when every tab is at least that share, widths stay natural.
                val ideaChildWidth = maxWidth / childCount

                val idxsNeedIncWidth = ArrayList<Int>()
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    if (child.measuredWidth < ideaChildWidth) {
                        idxsNeedIncWidth.add(i)
                    }
                }

                if (idxsNeedIncWidth.isEmpty()) {
                    return
                }

                // Example with 904 available and tabs of 200, 300 and 150 (share 301): the spare
                // 254 gives 84 each plus a remainder of 2, handed out 1 pixel at a time, for
                // widths 285, 385 and 234, which total 904.
                val avgIncWidth = totalWidth / idxsNeedIncWidth.size
                var restWidth = totalWidth - avgIncWidth * idxsNeedIncWidth.size
                for (idx in idxsNeedIncWidth) {
                    val child = getChildAt(idx)
                    var extraWidth = 0
                    if (restWidth > 0) {
                        extraWidth = 1
                        restWidth -= 1
                    }
                    child.layoutParams.width = (child.measuredWidth + avgIncWidth + extraWidth)
                }

                // A second measure applies the widths just written, which stay in the layout
                // params until remeasureTabWidth resets them.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)

            }

        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)

            // A layout change during an animation swaps in an update listener that reads the new
            // child bounds but leaves the timing as it is; otherwise the indicator snaps to the
            // selected tab.
            if (indicatorAnimator != null && indicatorAnimator!!.isRunning) {
                // If we're currently running an animation, lets update it
                updateOrRecreateIndicatorAnimation(false, selectedPosition, -1)
            } else {
                // Update the indicator based on the current scroll position
                jumpIndicatorToSelectedPosition()
            }
        }

        /**
         * 设置指示器高度
         */
        fun setSelectedIndicatorHeight(height: Int) {
            // Only the top and bottom change here; the horizontal bounds stay until the
            // interpolator or tweenIndicatorPosition sets them.
            val tabSelectedIndicatorBounds: Rect = tabSelectedIndicator.bounds
            tabSelectedIndicator.setBounds(
                tabSelectedIndicatorBounds.left,
                0,
                tabSelectedIndicatorBounds.right,
                height
            )
            requestLayout()
        }

        /**
         * 执行指示器变化动画
         */
        fun animateIndicatorToPosition(position: Int, duration: Int) {
            // A running animation is cancelled first so that two animators never write to the
            // indicator bounds at once.
            indicatorAnimator?.also { animator ->
                if (animator.isRunning) {
                    animator.cancel()
                }
            }
            updateOrRecreateIndicatorAnimation(true, position, duration)
        }

        /**
         * 更新或重建指示器动画效果
         */
        private fun updateOrRecreateIndicatorAnimation(
            recreateAnimation: Boolean,
            position: Int,
            duration: Int
        ) {
            // The start tab is the child under selectedPosition before the animation begins, which
            // may be null when nothing was selected.
            val startTab = getChildAt(selectedPosition)
            val targetTab = getChildAt(position)

            if (targetTab == null) {
                // If we don't have a tab, just skip this
                jumpIndicatorToSelectedPosition()
                return
            }

            val updateListener = ValueAnimator.AnimatorUpdateListener { animator ->
                tweenIndicatorPosition(startTab, targetTab, animator.animatedFraction)
            }

            // In update mode the duration argument is unused; only the update listener of the
            // existing animator is replaced.
            if (recreateAnimation) {
                // Create & start a new indicatorAnimator animation
                indicatorAnimator = ValueAnimator().also {
                    it.interpolator = FastOutSlowInInterpolator()
                    it.duration = duration.toLong()
                    it.setFloatValues(0f, 1f)
                    it.addUpdateListener(updateListener)
                    it.addListener(object : AnimatorListenerAdapter() {
                        // selectedPosition moves to the target when the animation starts, so
                        // layouts and pager updates in between treat the new tab as current.
                        override fun onAnimationStart(animator: Animator) {
                            selectedPosition = position
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            selectedPosition = position
                        }
                    })
                    it.start()
                }
            } else {
                // Update the current indicatorAnimator
                indicatorAnimator?.also {
                    // The old listener held child references captured before the layout; the new
                    // one captures the children again.
                    it.removeAllUpdateListeners()
                    it.addUpdateListener(updateListener)
                }
            }
        }

        override fun draw(canvas: Canvas) {
            // 绘制分割线
            if(showSeparator) {
                // The separator is a 1-pixel-high line along the bottom edge, drawn before the
                // indicator so the indicator can cover it.
                separatorPaint.color = separatorColor
                canvas.drawLine(0f, height - 1f, (width + paddingLeft + paddingRight).toFloat(), height.toFloat(), separatorPaint)
            }
            // 绘制滑动条
            var indicatorHeight = tabSelectedIndicator.bounds.height()
            // A negative bounds height falls back to the drawable's intrinsic height.
            if (indicatorHeight < 0) {
                indicatorHeight = tabSelectedIndicator.intrinsicHeight
            }

            val indicatorTop = height - indicatorHeight
            val indicatorBottom = height

            // Zero or negative width means the indicator is hidden, as tweenIndicatorPosition sets
            // left and right to -1 when there is no laid-out tab.
            if (tabSelectedIndicator.bounds.width() > 0) {
                val bounds = tabSelectedIndicator.bounds
                tabSelectedIndicator.setBounds(
                    bounds.left,
                    indicatorTop,
                    bounds.right,
                    indicatorBottom
                )
                tabSelectedIndicator.draw(canvas)
            }

            // Children are drawn after the indicator and separator, so tab content paints over
            // them.
            super.draw(canvas)
        }

        /**
         * 设置指示器初始化位置并转场
         */
        fun setIndicatorPositionFromTabPosition(position: Int, positionOffset: Float) {
            // Cancelling any running animation lets the pager's offset control the indicator
            // directly.
            indicatorAnimator?.takeIf { it.isRunning }?.also {
                    it.cancel()
                }
            selectedPosition = position
            selectionOffset = positionOffset
            tweenIndicatorPosition(
                    getChildAt(selectedPosition), getChildAt(selectedPosition + 1), selectionOffset
            )
        }

        /**
         * 更新过渡动画下的指示器位置
         */
        fun tweenIndicatorPosition(startTitle: View?, endTitle: View?, fraction: Float) {
            // Without a start tab, or before it has a width, the indicator is collapsed to zero
            // width, so draw skips it.
            if (startTitle == null || startTitle.width <= 0) {
                tabSelectedIndicator.setBounds(
                    -1,
                    tabSelectedIndicator.bounds.top,
                    -1,
                    tabSelectedIndicator.bounds.bottom
                )
            } else {
                tabIndicatorInterpolator?.updateIndicatorForOffset(
                    this@StarkTuxTabBar, startTitle, endTitle, fraction, tabSelectedIndicator
                )
            }

            // Redraw the indicator on the next animation frame
            ViewCompat.postInvalidateOnAnimation(this@StarkSlidingTabIndicator)
        }

        fun jumpIndicatorToSelectedPosition() {
            // Copies the bar's selected position; with no selection getChildAt returns null and
            // the interpolator receives a null view.
            selectedPosition = selectedTabPosition
            val currentView = getChildAt(selectedPosition)
            tabIndicatorInterpolator
                    ?.apply {
                        setIndicatorBoundsForTab(
                                this@StarkTuxTabBar,
                                currentView,
                                tabSelectedIndicator
                        )
                    }
        }

        /**
         * Any tab with zero width means layout has not caught up, so animateToTab jumps instead of
         * animating.
         */
        fun childrenNeedLayout(): Boolean {
            val count = childCount
            for (i in 0 until count) {
                val child = getChildAt(i)
                if (child.width <= 0) {
                    return true
                }
            }
            return false
        }

        /**
         * Pressed feedback is delayed only when the tabs are wider than the bar can show, so a
         * touch may turn out to be a scroll.
         */
        override fun shouldDelayChildPressedState(): Boolean {
            // Only delay the pressed state if the tabs can scroll
            return getTabScrollRange() > 0
        }

        private fun getTabScrollRange(): Int {
            // The range is the container width minus the bar's width and horizontal padding,
            // clamped at 0; for example a 1500-wide container in a 1000-wide bar without padding
            // can scroll 500.
            return max(
                0,
                slidingTabIndicator.width - this@StarkTuxTabBar.width -
                    this@StarkTuxTabBar.paddingLeft - this@StarkTuxTabBar.paddingRight
            )
        }

        /**
         * Inflated children keep the standard LinearLayout parsing of their XML attributes, unlike
         * the outer bar, which ignores them.
         */
        override fun generateLayoutParams(attrs: AttributeSet?): LinearLayout.LayoutParams {
            return super.generateLayoutParams(attrs)
        }
    }
}
