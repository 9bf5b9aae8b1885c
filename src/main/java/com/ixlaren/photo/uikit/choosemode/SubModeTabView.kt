/*
 * Shows a row or column of text tabs over a white rounded indicator that moves to the selected
 * tab. setTabs stores the SubModeTab list and builds one TextView per entry in a LinearLayout. A
 * click or selectTab updates selectedPosition, restyles the old and new TextViews, notifies the
 * listener, then posts updateIndicator. updateIndicator reads the tabs' laid-out bounds, which is
 * why selection waits for layout. The vertical flag switches container orientation and sizes.
 */
package com.ixlaren.photo.uikit.choosemode

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.style.UiUtils
import com.valreria.business.markdown.impl.common.utils.DimenUtils
import com.ixlaren.photo.util.invisible
import com.ixlaren.photo.util.show
import com.ss.android.agilelogger.ALog

class SubModeTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tabs = mutableListOf<SubModeTab>()
    private var listener: SubModeTabListener? = null
    /**
     * -1 means no tab is selected; tabs and tabContainer children share this index.
     */
    private var selectedPosition = -1

    /**
     * Changing the value re-applies orientation to the container and existing tabs; assigning the
     * current value does nothing.
     */
    var vertical: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            applyOrientation()
        }

    /**
     * Assigning only stores the index: no tab is restyled, no listener is called and the indicator
     * stays put; selectTab does all three.
     */
    var selectedTabPosition: Int
        get() {
            return selectedPosition
        }
        set(value) {
            selectedPosition = value
        }

    var tabCount: Int = 0
        get() {
            return tabs.size
        }
        set(value) {
            field = value
        }

    private val indicatorInset = UiUtils.dpToPx(2)
    private val indicator = View(context).apply {
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#FFFFFF"))
            cornerRadius = UiUtils.dpToPxFloat(10)
        }
        visibility = View.INVISIBLE
    }

    private val tabContainer = LinearLayout(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
    }

    private var indicatorAnimator: ValueAnimator? = null

    init {
        // The indicator is added before tabContainer, so FrameLayout draws it underneath the tab
        // texts.
        addView(indicator)
        addView(tabContainer)
        applyOrientation()
    }

    fun setTabs(tabs: List<SubModeTab>) {
        // An empty list only hides the view; the previous tabs, views and selection stay as they
        // were.
        if (tabs.isEmpty()) {
            invisible(this)
            return
        }
        // Selection is cleared before the rebuild, so each new tab is created in the unselected
        // white style and no listener fires.
        selectedPosition = -1
        this.tabs.clear()
        this.tabs.addAll(tabs)
        populateTabs()
        show(this)
    }

    private fun applyOrientation() {
        tabContainer.orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        tabContainer.gravity = if (vertical) Gravity.CENTER_HORIZONTAL else Gravity.CENTER_VERTICAL
        if (vertical) {
            tabContainer.layoutParams =
                tabContainer.layoutParams.apply {
                    // 108dp fits a 100dp tab plus the 4dp left and right padding set below.
                    this.width = UiUtils.dpToPx(108)
                }
            tabContainer.setPaddings(
                UiUtils.dpToPx(4),
                UiUtils.dpToPx(12),
                UiUtils.dpToPx(4),
                UiUtils.dpToPx(12)
            )

        } else {
            tabContainer.layoutParams =
                tabContainer.layoutParams.apply {
                    this.width = LayoutParams.WRAP_CONTENT
                    this.height = LayoutParams.MATCH_PARENT
                }

        }
        // Already-built tabs get the layout size for the new orientation; the padding set in
        // createTabView is left as it was.
        for (i in 0 until tabContainer.childCount) {
            val tabView = tabContainer.getChildAt(i)
            tabView.layoutParams = tabView.layoutParams?.also {
                it.width = if (vertical) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
                it.height = if (vertical) LayoutParams.WRAP_CONTENT else LayoutParams.MATCH_PARENT
            }
        }
        // With a selection present, the indicator is placed again without animation by passing -1
        // as the old position; posting defers this until after the current call returns.
        if (selectedPosition in 0 until tabContainer.childCount) {
            post {
                updateIndicator(-1, selectedPosition, animate = false)
            }
        }
    }

    private fun populateTabs() {
        tabContainer.removeAllViews()
        tabs.forEachIndexed { index, tab ->
            tabContainer.addView(createTabView(tab, index))
        }
    }

    private fun createTabView(tab: SubModeTab, index: Int): View {
        val tabView = TextView(context).apply {
            text = tab.title
            // Compares against selectedPosition, which setTabs resets to -1 before populateTabs
            // runs.
            setTextColor(Color.parseColor(if (index == selectedPosition) "#1A2429" else "#FFFFFF"))
            gravity = Gravity.CENTER
            textSize = 13f
            maxLines = 1
            if (vertical) {
                setPadding(
                    UiUtils.dpToPx(0),
                    UiUtils.dpToPx(12),
                    UiUtils.dpToPx(0),
                    UiUtils.dpToPx(12)
                )
                val params = FrameLayout.LayoutParams(
                    UiUtils.dpToPx(100),
                    LayoutParams.WRAP_CONTENT
                )
                params.setMargins(
                    UiUtils.dpToPx(0),
                    UiUtils.dpToPx(8),
                    UiUtils.dpToPx(0),
                    UiUtils.dpToPx(8)
                )
                layoutParams = params

            } else {
                setPadding(
                    UiUtils.dpToPx(12),
                    UiUtils.dpToPx(0),
                    UiUtils.dpToPx(12),
                    UiUtils.dpToPx(0)
                )
                layoutParams = FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
                )
            }
            // Each listener captures its own index, so a tap selects that tab with animation.
            setOnClickListener {
                selectTab(index)
            }
        }
        return tabView
    }

    fun selectTab(position: Int, animate: Boolean = true) {
        ALog.d(
            "SubModeTabView",
            "selectTab position $position isLaidOut=$isLaidOut isLayoutRequested=$isLayoutRequested"
        )
        // Selection needs measured tab bounds for the indicator, so until the view is laid out
        // with no layout pending, the call is re-posted every 200 ms with the same arguments;
        // range checks happen only after that.
        if (!isLaidOut || isLayoutRequested) {
            ALog.d("SubModeTabView", "selectTab post... ...")
            postDelayed({ selectTab(position, animate) }, 200)
            return
        }else{
            ALog.d("SubModeTabView","do select tab!")
        }
        // Out-of-range positions and re-selecting the current tab return without restyling or
        // notifying.
        if (position < 0 || position >= tabs.size || position == selectedPosition) {
            return
        }
        val oldPosition = selectedPosition
        selectedPosition = position
        switchTabStyle(oldPosition, position)
        // getOrNull(-1) is null, so on the first selection only onTabSelected fires; otherwise
        // onTabUnselected for the old tab comes first.
        tabs.getOrNull(oldPosition)?.let { listener?.onTabUnselected(it) }
        tabs.getOrNull(position)?.let { listener?.onTabSelected(it) }
        post {
            updateIndicator(oldPosition, position, animate)
        }
    }

    private fun switchTabStyle(oldPosition: Int, position: Int) {
        (tabContainer.getChildAt(oldPosition) as? TextView)?.apply {
            setUnSelect(this)
        }
        (tabContainer.getChildAt(position) as? TextView)?.apply {
            setSelect(this)
        }
    }

    private fun setSelect(textView: TextView) {
        textView.apply {
            setTextColor(Color.parseColor("#1A2429"))
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    private fun setUnSelect(textView: TextView) {
        textView.apply {
            setTextColor(Color.parseColor("#FFFFFF"))
            typeface = Typeface.DEFAULT
        }
    }

    private fun updateIndicator(oldPosition: Int, position: Int, animate: Boolean) {
        // A position with no child view leaves the indicator untouched.
        val targetTab = tabContainer.getChildAt(position) ?: return
        show(indicator)
        val targetX: Float
        val targetY: Float
        val targetWidth: Int
        val targetHeight: Int
        // Vertical example: a 44dp-tall tab at y 20dp gives height 44 - 16 + 2 = 30dp and y 20 + 8
        // - 1 = 27dp; width is fixed at 100dp and x matches the tab.
        if (vertical) {
            val tabPadding = UiUtils.dpToPx(8)

            targetWidth = UiUtils.dpToPx(100)
            targetHeight =
                targetTab.height - (tabPadding * 2) + UiUtils.dpToPx(2)
            targetX =
                targetTab.x
            targetY =
                targetTab.y + tabPadding - UiUtils.dpToPx(1)

            TutorLogger.instance.info("SubmodeTabView","updateIndicator vertical targetWidth=${DimenUtils.dpToPx(targetWidth)} targetHeight=${DimenUtils.dpToPx(targetHeight)} targetX=${DimenUtils.dpToPx(targetX)} targetY=${DimenUtils.dpToPx(targetY)}")
        } else {
            // Horizontal example: a 60 by 36dp tab at x 100dp, y 0 gives a 56 by 32dp indicator at
            // x 102dp, y 2dp.
            targetWidth = targetTab.width - indicatorInset * 2
            targetHeight = targetTab.height - indicatorInset * 2
            targetX = targetTab.x + indicatorInset
            targetY = targetTab.y + indicatorInset
        }

        // Both animators are stopped first, so a quick second selection starts from the
        // indicator's current in-between position and size.
        indicator.animate().cancel()
        indicatorAnimator?.cancel()

        // The first placement (old position -1) and non-animated calls jump straight to the target
        // bounds.
        if (!animate || oldPosition == -1) {
            indicator.updateLayoutParams {
                width = targetWidth
                height = targetHeight
            }
            indicator.x = targetX
            indicator.y = targetY
            return
        }

        // Vertical moves animate y and height over 250 ms from their current values, while width
        // and x are set at once.
        if (vertical) {
            indicator.updateLayoutParams {
                width = targetWidth
            }
            indicator.x = targetX
            indicator.animate().y(targetY).setDuration(250).start()
            indicatorAnimator = ValueAnimator.ofInt(indicator.height, targetHeight).apply {
                duration = 250
                addUpdateListener {
                    indicator.updateLayoutParams {
                        height = it.animatedValue as? Int ?: 0
                    }
                }
                start()
            }
        } else {
            // Horizontal moves animate x and width over 250 ms from their current values.
            indicator.animate().x(targetX).setDuration(250).start()
            indicatorAnimator = ValueAnimator.ofInt(indicator.width, targetWidth).apply {
                duration = 250
                addUpdateListener {
                    indicator.updateLayoutParams {
                        width = it.animatedValue as? Int ?: 0
                    }
                }
                start()
            }
        }
    }

    fun setListener(listener: SubModeTabListener) {
        this.listener = listener
    }
}
