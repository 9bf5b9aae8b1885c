/*
 * Shows a user's study records as a paged grid that can be filtered by record type, refreshed by
 * pulling down, and switched into a multi-select delete mode. The view model's UI state flow
 * drives everything on screen: each emitted item list replaces the adapter's items, and the top
 * bar, share icon and delete button are updated from it. Screen width sets the column count and
 * item size, and both are recalculated when the configuration changes. A fold-down tag panel lists
 * the record types; choosing one updates the view model's current type, retitles the page and
 * triggers a refresh. Login is checked on creation, and analytics events are sent for page entry
 * and exit, item exposure and clicks.
 */
package com.jalmeria.historyv2

import android.animation.Animator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LogoutListener
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.animation.dsl.buildStarted
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.EventBuilder
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.roma.StudyHistorySchemeModelV2
import com.bytedance.edu.tutor.study.databinding.StudyHistoryActivityV2Binding
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.recyclerview.ExposeListener
import com.bytedance.edu.tutor.tools.recyclerview.ExposureTracker
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.news.common.service.manager.ext.getService as resolveService
import com.bytedance.pony.xspace.widgets.recyclerview.FixedGridLayoutManager
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.rpc.model.kotlin.StudyRecordPair
import com.edu.tutor.guix.button.ButtonThemes2
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.style.ColorResolver
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.FlexboxLayoutManager
import com.ss.android.agilelogger.ALog
import com.jalmeria.historyv2.model.DeleteMode
import com.jalmeria.historyv2.model.StudyHistoryUiItem
import com.jalmeria.historyv2.model.StudyRecordType
import com.jalmeria.historyv2.util.StudyHistoryNavigateUtils
import com.jalmeria.historyv2.viewmodel.StudyHistoryViewModelV2
import java.util.HashSet
import kotlin.math.floor
import kotlinx.coroutines.flow.collectLatest

class StudyHistoryActivityV2 : BaseActivity() {
    companion object

    private var binding: StudyHistoryActivityV2Binding? = null
    /**
     * True while the record-type tag panel is open. It changes the top bar colour, decides whether
     * the panel is rebuilt after a configuration change, and makes entering delete mode close the
     * panel first.
     */
    private var isMoreTabExpanded = false
    /**
     * The one running slide animation of the tag panel. It is cancelled before a new expand or
     * collapse starts, so the two never fight over translation and alpha.
     */
    private var currentAnimator: Animator? = null
    /**
     * True in multi-select delete mode. While it is set, load-more on scroll is suppressed and
     * each new UI state refreshes the delete button count.
     */
    private var isDeleteMode = false
    /**
     * Set by switchRecordType. The next collected UI state clears it, resets exposure tracking and
     * scrolls the list back to the top.
     */
    private var needsRefresh = false
    /**
     * Pixel size of one grid cell, written by calculateGridSize and exposed to other code in the
     * module.
     */
    internal var itemSize: Size? = null
    private var gridLayoutManager: FixedGridLayoutManager? = null
    /**
     * Set when login is launched from onPageCreated. The next onResume reads it once and closes
     * the page if the user is still not logged in.
     */
    private var waitingForLogin = false
    /**
     * Total arrow rotation in degrees, built up in 180 degree steps. Each toggle turns the arrow
     * half a turn from this angle.
     */
    private var arrowRotation = 0f

    /**
     * Launch parameters read lazily from the intent extras. They are null when the extra is
     * missing or has another type, so every use goes through a safe call.
     */
    private val schemeModel: StudyHistorySchemeModelV2? by lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? StudyHistorySchemeModelV2
    }
    internal val viewModel: StudyHistoryViewModelV2 by viewModels()
    private val accountService: AccountService? by lazy { resolveService(AccountService::class) }
    internal val adapter = MultiTypeAdapter()
    /**
     * Reports when list positions become visible. Together with exposedPositions it sends each
     * item_show event at most once per position.
     */
    private val itemHelper = ExposureTracker()
    /**
     * List positions already reported as shown. It is keyed by adapter position, so it is cleared
     * only when the record type changes and the list starts again from the top.
     */
    private val exposedPositions = HashSet<Int>()
    /**
     * Last colour state applied to the status bar and bottom frame, true for light. It lets
     * updateTopBarState skip repainting when nothing changed.
     */
    private var isBarLight: Boolean = true
    /**
     * Grid column count. Record cells take one span and every other row takes all of them, so
     * headers and the footer fill the full width.
     */
    private var spanCount = 2

    /**
     * Registered in onPageCreated and removed in onDestroy. Its onStart reloads the records, so
     * the list refills once a login finishes. The other two callbacks do nothing.
     */
    private val loginCallback = object : LogoutListener {
        override fun onStart() {
            viewModel.refresh()
        }

        override fun logout(reason: String?) {
        }

        override fun onFinish() {
        }

    }

    override fun getLayoutId(): Int? {
        return R.layout.study_history_activity_v2
    }

    override fun initPage() {
        super.initPage()
        // Binds to the root view by id after the base class has set the content layout. Until this
        // runs, binding stays null and every binding access is a no-op.
        binding = StudyHistoryActivityV2Binding.bind(findViewById(R.id.aty))
    }

    override fun initData() {
        super.initData()
        // Clears the window background, leaving the layout's own backgrounds to paint the whole
        // screen.
        window.setBackgroundDrawable(null)
        binding?.deleteIcon?.setDebouncedClickListener {
            onNavBarExitClick("exit")
            finish()
        }

        // The tabs must be loaded before the scheme's default tab can be applied, and refreshTitle
        // then reads the type chosen by that step.
        viewModel.refreshRecordTabs()
        viewModel.applyDefaultSelectTab(schemeModel?.defaultSelectTab)
        refreshTitle()

        binding?.refreshLayout?.setEnableRefresh(true)

        // Only pull-to-refresh is enabled here. Paging is instead started by the scroll listener
        // when the footer item comes into view.
        binding?.refreshLayout?.setEnableLoadMore(false)
        binding?.refreshLayout?.setOnRefreshListener { _ ->
            viewModel.refresh()
            ALog.i("StudyHistoryActivityV2", "setOnRefreshListener, onRefresh.")
        }
        binding?.emptyContainer?.setPaddings(left = 10.dpToPx())
        // Tapping this area opens or closes the record-type panel and logs the tap as more_tab.
        binding?.emptyContainer?.setDebouncedClickListener {
            if (isMoreTabExpanded) collapseMoreTab() else expandMoreTab()
            onNavBarExitClick("more_tab")
        }

        // The share icon starts disabled at 60% alpha. The first non-empty UI state turns it on.
        updateBarBackground(false)

        binding?.shareIcon?.setPaddings(left = 10.dpToPx())
        // Despite its name, the share icon is the entry point to delete mode.
        binding?.shareIcon?.setDebouncedClickListener { onNavBarDeleteClick() }

        binding?.countText?.setPaddings(left = 10.dpToPx())
        // Tapping this view leaves delete mode and logs the cancel.
        binding?.countText?.setDebouncedClickListener {
            exitDeleteMode()
            onNavBarExitClick("delete_mode_cancel")
        }
        initRecyclerView()

    }

    private fun initRecyclerView() {
        binding?.recyclerView?.let {
            // Must run before the layout manager is built, because createGridLayoutManager reads
            // spanCount, and cells read itemSize when they bind.
            calculateGridSize()
            // No item animator is used, so the notifyDataSetChanged on each state swap and the
            // per-item delete-mode toggles show without change animations.
            it.itemAnimator = null
            it.initRecyclerView {
                setAdapter(AdapterConfigurer(this@StudyHistoryActivityV2))
                val manager = createGridLayoutManager()
                gridLayoutManager = manager
                setLayoutManager(manager)
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Looks up the item by adapter position. A position of NO_POSITION, or any
                        // position past the end, gives null and leaves the offsets at zero.
                        val item = this@StudyHistoryActivityV2.adapter.items
                            .getOrNull(parent.getChildAdapterPosition(view))
                        if (item is StudyHistoryUiItem.TextTypeItem || item is StudyHistoryUiItem.ImageTypeItem) {
                            outRect.bottom = 8.dpToPx()
                        }
                    }
                })
            }
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // FixedGridLayoutManager takes a GridLayoutManager span lookup, so it is a
                    // LinearLayoutManager subclass and this cast succeeds for the manager set
                    // here.
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    // Loads the next page when scrolling down brings the footer item into view. It
                    // fires on every such scroll event while the footer is last visible, and never
                    // in delete mode, where the page stays as it is.
                    if (dy > 0 && !isDeleteMode && adapter.items.getOrNull(lastVisiblePosition) is StudyHistoryUiItem.FooterTypeItem) {
                        viewModel.loadMore()
                        ALog.i("StudyHistoryActivityV2","addOnScrollListener, loadMore.")
                    }
                    // When the list cannot scroll further up it is at its top, which selects the
                    // light bar colours. Any scrolled offset selects the dark ones.
                    if (!recyclerView.canScrollVertically(-1)) {
                        updateTopBarState(true)
                    } else {
                        updateTopBarState(false)
                    }
                }
            })
            itemHelper.bind(it, object : ExposeListener {
                override fun onExpose(visible: Boolean, position: Int) {
                    // Only the first time a position becomes visible is reported. Positions that
                    // are not BaseUiTypeItem, such as headers or the footer, are skipped without
                    // being marked as seen.
                    if (visible && !exposedPositions.contains(position)) {
                        val item = adapter.items.getOrNull(position) as? StudyHistoryUiItem.BaseUiTypeItem
                            ?: return
                        trackItemShow(item)
                        exposedPositions.add(position)
                    }
                }
            }, 10)
        }

    }

    /**
     * Works out the column count and cell size from the screen width. On a phone there are always
     * two columns: with 1080px width and 3x density (12dp = 36px, 8dp = 24px), width = floor(0.5 ×
     * (1080 − 72 − 24)) = 492 and height = floor(492 × 215 / 179) = 590.
     */
    private fun calculateGridSize() {
        val usableWidth = ScreenUtils.getMaxScreenWidth(this)
        var normalSpacingCount = 2
        var normalItemWidth = floor(
            0.5f * (usableWidth.toFloat() - normalSpacingCount * 12.dpToPxFloat() - 8.dpToPxFloat())
        ).toInt()
        var normalItemHeight = floor(normalItemWidth * 215f / 179f).toInt()
        var normalItemSize = Size(normalItemWidth, normalItemHeight)
        // On a pad the cell keeps a fixed 179×215dp size and the column count varies. At 2000px
        // width and 2x density: floor((2000 − 48 + 16) / (358 + 16)) = 5 columns, content width
        // 374 × 5 + 32 = 1902, so each side margin is (2000 − 1902) / 2 = 49px.
        if (PadAdapter.isPad) {
            normalItemWidth = 179.dpToPx()
            normalItemHeight = 215.dpToPx()
            // Calculate the number of items that can fit
            normalSpacingCount = floor(
                (usableWidth - 12.dpToPxFloat() * normalSpacingCount + 8.dpToPxFloat()) / (
                        normalItemWidth + 8.dpToPx()
                        )
            ).toInt()
            normalItemSize = Size(normalItemWidth, normalItemHeight)

            // Calculate actual total width of all items including spacing
            val totalContentWidth =
                (normalItemWidth + 8.dpToPx()) * normalSpacingCount + (8.dpToPx() * 2)

            // Calculate padding needed to center the content
            val centerPadding = (usableWidth - totalContentWidth) / 2

            // Apply margins to center the content
            binding?.recyclerView?.setMargins(left = centerPadding, right = centerPadding)
        }
        // Despite its name, normalSpacingCount ends up holding the column count: 2 on a phone, or
        // the computed fit on a pad.
        spanCount = normalSpacingCount
        itemSize = normalItemSize
    }

    /**
     * Builds a new manager from the current spanCount. Call it only after calculateGridSize, as
     * both initRecyclerView and onConfigurationChanged do.
     */
    fun createGridLayoutManager(): FixedGridLayoutManager {
        val layoutManager = FixedGridLayoutManager(this, spanCount)
        layoutManager.orientation = RecyclerView.VERTICAL
        layoutManager.spanSizeLookup = createSpanSizeLookup()
        return layoutManager
    }

    private fun createSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            /**
             * Record cells take one span. Everything else, and any out-of-range position, takes
             * the full row width.
             */
            override fun getSpanSize(position: Int): Int {
                val item = adapter.items.getOrNull(position)
                return when (item) {
                    is StudyHistoryUiItem.TextTypeItem,
                    is StudyHistoryUiItem.ImageTypeItem -> 1

                    else -> spanCount
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ALog.i("StudyHistoryActivityV2", "onConfigurationChanged: 屏幕方向变化，重新计算布局")

        // Saves the first visible position and its top offset before the grid is rebuilt. With no
        // layout manager both fall back to 0, which restores to the top.
        val layoutManager = binding?.recyclerView?.takeIf { binding?.recyclerView?.layoutManager != null }?.layoutManager as? LinearLayoutManager
        val position = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val offset = layoutManager?.findViewByPosition(position)?.top ?: 0
        calculateGridSize()
        binding?.recyclerView?.let {
            val gridLayoutManager = createGridLayoutManager()
            it.layoutManager = gridLayoutManager
            this@StudyHistoryActivityV2.gridLayoutManager = gridLayoutManager
            // Rebinds every item so the cells pick up the new itemSize.
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
            // The scroll is restored after the new manager has been attached. The post waits until
            // the current layout pass is queued, so the offset applies to the rebuilt layout.
            it.post {
                gridLayoutManager.scrollToPositionWithOffset(position, offset)
            }
        }

        // An open tag panel is rebuilt, because populateTypeButtons sizes its buttons from the new
        // screen width and only creates them when the panel is empty.
        if (isMoreTabExpanded) {
            binding?.tagLayout?.removeAllViews()
            binding?.tagLayout?.let { populateTypeButtons(it) }
        }
    }

    /**
     * Repaints the status bar and bottom frame only when the light state changes. While the tag
     * panel is open the dark primary colour is always used, even at the list top.
     */
    fun updateTopBarState(isBarLightNew: Boolean) {
        if (isBarLight != isBarLightNew) {
            val colorDrawable: ColorDrawable
            if (isBarLightNew && !isMoreTabExpanded) {
                colorDrawable = ColorDrawable(resources.getColor(R.color.st_t_color_neutral_0))
            } else {
                colorDrawable = ColorDrawable(resources.getColor(R.color.st_t_color_fg_primary))
            }
            binding?.statusBar?.background = colorDrawable
            binding?.bottomFrame?.background = colorDrawable
        }
        // The requested state is stored even when it was not painted. That is why collapseMoreTab
        // re-syncs afterwards, since the panel may have forced the dark colour.
        isBarLight = isBarLightNew
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        // The login callback is registered before the login screen may open, so a login completed
        // there triggers a refresh.
        resolveService(AccountService::class)?.registerLoginStateCallback(loginCallback)
        initObservers()
        if (accountService?.isLogin() != true) {
            waitingForLogin = true
            accountService?.gotoLogin()
        } else {
            viewModel.refresh()
        }
    }

    private fun initObservers() {
        lifecycleScope.safeLaunch {
            viewModel.uiState.collectLatest { state ->
                val items = state.items
                // collectLatest drops an unfinished handler when a newer state arrives. The whole
                // list is replaced and redrawn on every emission.
                adapter.items = items
                adapter.notifyDataSetChanged()
                binding?.refreshLayout?.finishRefresh()
                updateBarBackground(items.isNotEmpty())
                if (isDeleteMode) updateDeleteButton()
                // Only the first state after a record-type switch runs this block. Positions now
                // belong to a new list, so the exposure history is cleared and the list scrolls to
                // the top.
                if (needsRefresh) {
                    needsRefresh = false
                    exposedPositions.clear()
                    binding?.recyclerView?.scrollToPosition(0)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs once, on return from the login screen launched in onPageCreated. If login did not
        // succeed, the page closes instead of showing an empty history.
        if (waitingForLogin) {
            if (accountService?.isLogin() != true) {
                this.finish()
            }
            waitingForLogin = false
        }
        // Paired with trackLeaveSubPage in onPause. Each resume counts as entering the sub page of
        // the current record type.
        trackEnterSubPage()
    }

    /**
     * Counts the selected text and image items. The top select-all icon is marked selected only
     * when that count equals the number of all BaseUiTypeItem entries; for example, 3 of 3 marks
     * it and 2 of 3 does not.
     */
    fun updateDeleteButton() {
        val selectedCount =
            adapter.items.filterIsInstance<StudyHistoryUiItem.BaseUiTypeItem>()
                .count {
                    it is StudyHistoryUiItem.TextTypeItem && it.deleteMode == DeleteMode.Selected
                            || it is StudyHistoryUiItem.ImageTypeItem && it.deleteMode == DeleteMode.Selected
                }

        if (selectedCount > 0) {
            binding?.topIcon?.isSelected =
                selectedCount == adapter.items.filterIsInstance<StudyHistoryUiItem.BaseUiTypeItem>().size
            binding?.button?.run {
                alpha = 1.0f
                isEnabled = true
                // With at least one selection the button is enabled, fully opaque, and its label
                // includes the count in parentheses.
                text = "删除 ($selectedCount)"
            }
        } else {
            // With nothing selected the button shows its plain label, is disabled and dimmed to
            // 60%.
            binding?.topIcon?.isSelected = false
            binding?.button?.run {
                alpha = 0.6f
                isEnabled = false
                text = "删除"
            }
        }
    }

    /**
     * Opens the tag panel. The buttons are added first, and the slide runs only after the next
     * layout, because the panel height used as the start offset is unknown until then.
     */
    fun expandMoreTab() {
        isMoreTabExpanded = true
        updateTopBarState(false)
        binding?.overlayFrame?.show()
        animateArrow()
        binding?.divider?.run {
            alpha = 0f
            animate().cancel()
            animate().alpha(1f).setDuration(150L).start()
            // Tapping the divider closes the panel.
            this.setDebouncedClickListener { collapseMoreTab() }
        }

        binding?.tagLayout?.let { container ->
            container.setDebouncedClickListener { }
            container.alpha = 0f
            container.removeAllViews()
            populateTypeButtons(container)
            container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself on the first layout, so the slide-in starts only
                    // once per expand and not on later relayouts.
                    view.removeOnLayoutChangeListener(this)
                    val height = view.height
                    currentAnimator?.cancel()
                    currentAnimator = buildStarted {
                        target = container
                        duration = 150L
                        translationY(-height.toFloat(), 0f)
                        alpha(0f, 1f)
                    }.build()
                }
            })
        }
    }

    /**
     * Closes the tag panel by sliding it up by its own height while fading it out. The overlay is
     * hidden only when the animation ends.
     */
    fun collapseMoreTab() {
        isMoreTabExpanded = false
        animateArrow()
        binding?.divider?.run {
            alpha = 1f
            animate().cancel()
            animate().alpha(0f).setDuration(150L).start()
        }

        binding?.tagLayout?.let { container ->
            currentAnimator?.cancel()
            currentAnimator =
                buildStarted {
                    target = container
                    duration = 150L
                    translationY(0f, -container.height.toFloat())
                    alpha(1f, 0f)
                    onEnd {
                        binding?.overlayFrame?.hide()
                        // Expanding forced the dark bar colour, so the bar is re-matched to the
                        // list's real scroll position once the panel is gone.
                        syncTopBarWithScroll()
                    }
                }.build()
        }
    }

    // The top bar is light only while the list is scrolled to its top
    fun syncTopBarWithScroll() {
        val canScrollUp = binding?.recyclerView?.canScrollVertically(-1) == true
        updateTopBarState(!canScrollUp)
    }

    fun updateBarBackground(isLightView: Boolean) {
        if (isLightView) {
            binding?.shareIcon?.isEnabled = true
            binding?.shareIcon?.alpha = 1f
        } else {
            binding?.shareIcon?.isEnabled = false
            binding?.shareIcon?.alpha = 0.6f
        }
    }

    private fun animateArrow() {
        binding?.arrowIcon?.let {
            it.animate().cancel()
            // The stored angle advances only in the end action. A toggle that arrives while the
            // arrow is still turning targets the same angle again.
            it.animate()
                .rotation(arrowRotation + 180f)
                .setDuration(200)
                .withEndAction { arrowRotation += 180f }
                .start()
        }
    }

    /**
     * Creates one button per record tab when the panel is empty, then restyles every button so the
     * one matching the current type is highlighted.
     */
    private fun populateTypeButtons(tagLayout: FlexboxLayout) {
        if (tagLayout.childCount <= 0) {
            val context = this
            val usableWidth = ScreenUtils.getMaxScreenWidth(context)
            // Three buttons per row on a phone, with 16dp screen padding and 10dp gaps. At 1080px
            // and 3x density: (1080 − 96 − 60) / 3 = 308px wide and 308 × 40 / 112 = 110px high.
            // On a pad the size is fixed at 112×40dp.
            var buttonWidthPixel = floor(
                (usableWidth.toFloat() - 16.dpToPxFloat() * 2 - 10.dpToPxFloat() * 2) / 3
            ).toInt()
            var buttonHeightPixel = buttonWidthPixel * 40 / 112

            if (PadAdapter.isPad) {
                buttonWidthPixel = 112.dpToPx()
                buttonHeightPixel = 40.dpToPx()
            }

            viewModel.recordTabs.forEach { recordType ->
                tagLayout.addView(TutorButton(context).apply {
                    setButtonStyle(TutorButtonStyle.Line)
                    setCornerRadius(14.dpToPx())
                    isEnabled = true
                    gravity = Gravity.CENTER
                    text = recordType.desc
                    setDebouncedClickListener { switchRecordType(recordType) }
                }, FlexboxLayoutManager.LayoutParams(buttonWidthPixel, buttonHeightPixel).apply {
                    leftMargin = 5.dpToPx()
                    rightMargin = 5.dpToPx()
                    topMargin = 5.dpToPx()
                    bottomMargin = 5.dpToPx()
                })
                tagLayout.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        (0 until tagLayout.childCount).map { tagLayout.getChildAt(it) }.forEach {
            (it as? TutorButton)?.let {
                // The button for the current type is found by comparing its text with the type's
                // desc, so two tabs with the same desc would both be highlighted.
                if (it.text == viewModel.currentRecordType.desc) {
                    it.run {
                        setCustomBackgroundColor(ColorResolver.resolveColor(R.color.st_t_color_info))
                        setCustomPressedBgColor(ColorResolver.resolveColor(R.color.st_t_color_info))
                        setCustomStrokeWidth(0)
                        setTextAppearance(R.style.Tutor_Typography_Button3_M)
                        typeface = Typeface.DEFAULT_BOLD
                    }

                } else {
                    it.run {
                        setCustomBackgroundColor(ColorResolver.resolveColor(R.color.st_t_color_fg_primary))
                        setCustomPressedBgColor(
                            ButtonThemes2.getBlendedColor(1)
                        )
                        setCustomStrokeWidth(1.dpToPx())
                        setCustomStrokeColor(ColorResolver.resolveColor(R.color.st_t_color_stroke_primary))
                        setTextAppearance(R.style.Tutor_Typography_Button3_M)
                        typeface = Typeface.DEFAULT
                    }
                }
            }
        }
    }

    /**
     * The leave event is sent before currentRecordType changes and the enter event after, so each
     * event reports the right page name from getPageName.
     */
    fun switchRecordType(recordType: StudyRecordType) {
        trackLeaveSubPage()
        viewModel.currentRecordType = recordType
        refreshTitle()
        collapseMoreTab()
        viewModel.refresh()
        // Tells the next UI state to reset exposure tracking and scroll to the top.
        needsRefresh = true
        trackEnterSubPage()
    }

    private fun refreshTitle() {
        binding?.footerText?.text = viewModel.currentRecordType.title
    }

    /**
     * Enters delete mode only when there are items and neither the empty view nor the content
     * frame is showing. Users who are not in the parent state must pass parent authentication
     * first.
     */
    fun onNavBarDeleteClick() {
        if (adapter.items.isNotEmpty()) {
            if (binding?.emptyView?.isVisible == true
                || binding?.contentFrame?.isVisible == true
            ) {
                return
            }
            val service = resolveService(AccountService::class)
            if (service?.getUserStatus() != UserState.PARENT) {
                lifecycleScope.safeLaunch {
                    resolveService(AccountService::class)?.let {
                        // This suspends inside the lifecycle scope until authentication returns.
                        // Delete mode starts only if it succeeds.
                        val result = it.openParentAuthentication(this@StudyHistoryActivityV2)
                        if (result) enterDeleteMode()
                    }
                }
            } else {
                enterDeleteMode()
            }
        }
    }


    /**
     * Switches the page into multi-select delete mode. The navigation icons are swapped, the type
     * panel is closed, pull-to-refresh is turned off and the view model is asked to put items into
     * delete mode.
     */
    fun enterDeleteMode() {
        this.isDeleteMode = true
        binding?.shareIcon?.hide()
        binding?.countText?.show()
        binding?.emptyContainer?.isEnabled = false
        binding?.arrowIcon?.hide()
        binding?.listContainer?.let {
            // The bottom container is shown on the next frame, and an empty click handler keeps
            // taps on it from reaching the list beneath.
            it.post { it.show() }
            it.setDebouncedClickListener { }
        }


        binding?.topIcon?.run {
            isSelected = false
            // The top icon and the title both toggle select-all.
            setOnClickListener { toggleSelectAll() }
            setPaddings(left = 15.dpToPx())
        }
        binding?.titleText?.let {
            it.setOnClickListener { toggleSelectAll() }
            it.setPaddings(left = 15.dpToPx())
        }
        binding?.button?.run {
            alpha = 0.6f
            isEnabled = false
            setDebouncedClickListener { onDeleteConfirmClick() }
        }

        if (isMoreTabExpanded) collapseMoreTab()
        binding?.recyclerView?.stopScroll()
        binding?.refreshLayout?.finishRefresh()
        binding?.refreshLayout?.setEnableRefresh(false)
        // Adds a 64dp bottom margin to the list so its last rows are not hidden by the bottom
        // container.
        binding?.refreshLayout?.setMargins(bottom = 64.dpToPx())
        viewModel.changeItemsDeleteMode(true)
        onNavBarExitClick("enter_delete_mode")
    }

    /**
     * Reverses enterDeleteMode. When resetView is false, the top bar is re-matched to the scroll
     * position just before the next draw, once the margin change has been laid out.
     */
    fun exitDeleteMode(resetView: Boolean = false) {
        this.isDeleteMode = false
        binding?.shareIcon?.show()
        binding?.countText?.hide()
        binding?.listContainer?.hide()
        binding?.emptyContainer?.isEnabled = true
        binding?.arrowIcon?.show()

        binding?.recyclerView?.stopScroll()

        binding?.refreshLayout?.setEnableRefresh(true)
        binding?.refreshLayout?.setMargins(bottom = 0)
        viewModel.changeItemsDeleteMode(false)
        if (!resetView) {
            binding?.refreshLayout?.doOnPreDraw { syncTopBarWithScroll() }
        }
    }

    private fun toggleSelectAll() {
        // The new selection is the opposite of the icon's current state. The icon itself updates
        // later, when updateDeleteButton runs on the next UI state.
        val willBeSelected = !(binding?.topIcon?.isSelected ?: false)
        val newMode = if (willBeSelected) DeleteMode.Selected else DeleteMode.Unselect
        viewModel.updateAllItemsDeleteMode(newMode)
        onNavBarExitClick("delete_mode_select_all")
    }

    /**
     * Collects the selected text and image items. With none selected it returns quietly; otherwise
     * it asks for confirmation showing the count.
     */
    fun onDeleteConfirmClick() {
        val items =
            adapter.items.filterIsInstance<StudyHistoryUiItem.BaseUiTypeItem>()
        val selectedItems =  items.filter {
            it is StudyHistoryUiItem.TextTypeItem && it.deleteMode == DeleteMode.Selected
                    || it is StudyHistoryUiItem.ImageTypeItem && it.deleteMode == DeleteMode.Selected
        }
        ALog.i("StudyHistoryActivityV2", "onDeleteConfirmClick, items: ${items}}")
        if (selectedItems.isEmpty()) return
        onNavBarExitClick("delete_mode_click_delete")
        val dialog = TutorAlert(this, color = TutorAlertColor.FunctionalError)
        dialog.setMessage("已选择记录${selectedItems.size}条，是否删除？")
        dialog.setOkAction(AlertAction("删除") {
            // Each selected item is sent as a record id and record type pair. The analytics event
            // records how many items were deleted.
            viewModel.deleteItems(selectedItems.map { StudyRecordPair(it.recordId, it.recordType) })
            onNavBarExitClick("delete_mode_popup_confirm", mapOf("delete_num" to selectedItems.size.toString()))
        })
        dialog.setCancelAction(AlertAction("取消") {
            dialog.dismiss()
            // Cancelling leaves delete mode with resetView true, so no top bar re-sync is
            // scheduled.
            exitDeleteMode(true)
        })
        dialog.show()
    }

    fun onItemClick(item: StudyHistoryUiItem) {
        // Close means browsing: tapping a record cell opens it. In any other mode a tap flips that
        // item between Selected and Unselect.
        when (item) {
            is StudyHistoryUiItem.DateHeaderItem -> {
                // A date header has no action while browsing. In delete mode it flips every item
                // of that day together, based on the header's own state.
                if (item.deleteMode == DeleteMode.Close) {
                    return
                } else {
                    viewModel.updateItemsDeleteModeForDate(
                        item.dayText,
                        if (item.deleteMode == DeleteMode.Unselect) DeleteMode.Selected else DeleteMode.Unselect
                    )
                }
            }

            is StudyHistoryUiItem.TextTypeItem -> {
                if (item.deleteMode == DeleteMode.Close) {
                    // Request code 1 here matches the check in onActivityResult, so the opened
                    // page can close this history page as well.
                    StudyHistoryNavigateUtils.openScheme(
                        this,
                        item.scheme,
                        1,
                        item,
                        schemeModel?.enterFrom
                    )
                    trackItemClick(item)
                } else {
                    viewModel.updateItemDeleteMode(
                        item,
                        if (item.deleteMode == DeleteMode.Unselect) DeleteMode.Selected else DeleteMode.Unselect
                    )
                }
            }

            is StudyHistoryUiItem.ImageTypeItem -> {
                if (item.deleteMode == DeleteMode.Close) {
                    StudyHistoryNavigateUtils.openScheme(
                        this,
                        item.scheme,
                        1,
                        item,
                        schemeModel?.enterFrom
                    )
                    trackItemClick(item)
                } else {
                    viewModel.updateItemDeleteMode(
                        item,
                        if (item.deleteMode == DeleteMode.Unselect) DeleteMode.Selected else DeleteMode.Unselect
                    )
                }
            }

            else -> {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        trackLeaveSubPage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for request code 1 with should_close_history set closes this page
        // too. A missing extra counts as false.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            val shouldClose = data?.getBooleanExtra("should_close_history", false) ?: false
            if (shouldClose) {
                finish()
            }
        }
    }

    override fun getPageName(): String {
        // The when covers every record type with no else branch. The name returned here is sent as
        // sub_page_name in the item events.
        return when (viewModel.currentRecordType) {
            StudyRecordType.StudyRecordTypeAll -> "all_records"
            StudyRecordType.StudyRecordTypeDetection -> "AI_qa"
            StudyRecordType.StudyRecordTypeHomeworkCorrection -> "homework_correction"
            StudyRecordType.StudyRecordTypeEssay -> "essay_correction"
            StudyRecordType.StudyRecordTypeLiveTutor -> "tutor_record"
            StudyRecordType.StudyRecordTypeHandwriteErase -> "handwriting_erase"
            StudyRecordType.StudyRecordTypePicTranslate -> "photo_translation_record"
            StudyRecordType.StudyRecordTypeMathPractice -> "oral_calculation"
            StudyRecordType.StudyRecordTypeGeneralVision -> "general_photo_record"
            StudyRecordType.StudyRecordTypeChineseWriting -> "art_essay"
            StudyRecordType.StudyRecordTypeEnglishWriting -> "english_writing"
            StudyRecordType.StudyRecordTypeQuestionPaper -> "ai_generated"
        }
    }

    private fun trackEnterSubPage() {
        EventBuilder().setContext(this).setEvent("enter_sub_page").track()
    }

    private fun trackLeaveSubPage() {
        EventBuilder().setContext(this).setEvent("leave_sub_page").track()

    }

    fun trackItemShow(item: StudyHistoryUiItem.BaseUiTypeItem) {
        // Reports one item exposure with its record id and type, creation time, section and rank,
        // the current sub page, and the time it was reported.
        EventBuilder().setContext(this).setEvent("item_show").putPairs(
            "item_type" to  "learning_record_details",
            "record_id" to  item.recordId,
            "record_type" to  item.recordType.value,
            "photo_search_time" to  item.createTime,
            "photo_search_section" to  item.itemSection,
            "photo_search_rank" to  item.itemIndex,
            "sub_page_name" to  getPageName(),
            "record_time" to  System.currentTimeMillis(),
        ).track()
    }

    private fun trackItemClick(item: StudyHistoryUiItem.BaseUiTypeItem) {
        EventBuilder().setContext(this).setEvent("click_button").putPairs(
            "item_type" to  "learning_record_details",
            "record_id" to  item.recordId,
            "record_type" to  item.recordType.value,
            "photo_search_time" to  item.createTime,
            "photo_search_section" to  item.itemSection,
            "photo_search_rank" to  item.itemIndex,
            "sub_page_name" to  getPageName(),
        ).track()
    }


    /**
     * Shared click event for navigation and delete-mode actions. button_type names the action, and
     * map adds any extra parameters.
     */
    fun onNavBarExitClick(type: String, map: Map<String, String> = emptyMap()) {
        EventBuilder().setContext(this).setEvent("click_button")
            .putParam("button_type", type)
            .putAllParams(map)
            .track()
    }

    override fun onDestroy() {
        super.onDestroy()
        resolveService(AccountService::class)?.unRegisterLoginStateCallback(loginCallback)
    }

    override fun getReportTag(): String = "learning_record"

}
