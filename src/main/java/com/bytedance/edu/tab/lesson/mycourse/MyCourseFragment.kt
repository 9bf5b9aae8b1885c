/*
 * Shows the user's own courses as a paged RecyclerView and switches between a skeleton, the list
 * or empty view, and an error view according to the page state observed from MyCourseViewModel.
 * Card clicks, long-press delete tips, primary actions, pull-to-refresh, footer retry and reaching
 * the footer while scrolling are forwarded to the view model. One-shot events come back through
 * viewModel.events and are cleared after each is handled. The customize-course button is visible
 * only when the content status and the home container's stateFlow both allow it, and its exposure
 * is reported once per resume.
 */
package com.bytedance.edu.tab.lesson.mycourse

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tab.lesson.aihome.BrisaBexHomeContainerViewModel
import com.bytedance.edu.tab.lesson.databinding.FragmentAiLessonMyCourseBinding
import com.bytedance.edu.tab.lesson.mycourse.adapter.MyCourseAdapter
import com.bytedance.edu.tab.lesson.mycourse.model.CourseCardItem
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseDomainModel
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseFooterItem
import com.bytedance.edu.tab.lesson.mycourse.model.MyCoursePageStatus
import pagestate.MyCoursePageState
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseStudyState
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LoginStateCallback
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.im.common.card.widgets.LessonUgcUsageLimitDialogFragment
import com.bytedance.edu.tutor.widget.recyclerView.FixedLinearLayoutManager
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.tooltip.TutorTipDirection
import com.edu.tutor.guix.tooltip.TutorTipStyle
import com.edu.tutor.guix.tooltip.TutorTipWindow
import com.ss.android.agilelogger.ALog
import jsonbuilder.json
import router.SchemaRouter
import servicelocator.ServiceLocator
import toast.ToastUtils
import tracking.MyCourseTracker
import util.ActivityTracker
import util.DimenUtils

class MyCourseFragment :
    BaseFragment() {

    /**
     * Set in onViewCreated and nulled only after super.onDestroyView, so every view access goes
     * through binding?. or binding ?: return.
     */
    private var binding: FragmentAiLessonMyCourseBinding? = null
    private val viewModel by viewModels<MyCourseViewModel>()
    /**
     * Scoped to the parent fragment, so this instance is shared with the host rather than created
     * per fragment.
     */
    private val homeViewModel by viewModels<BrisaBexHomeContainerViewModel>(
        ownerProducer = { requireParentFragment() }
    )
    private val tracker by lazy { MyCourseTracker(context) }
    private var tipWindow: TutorTipWindow? = null
    /**
     * The first onResume only sets this flag, and later resumes trigger a refresh. It is cleared
     * in onDestroyView, so the first resume after a recreated view again skips the refresh.
     */
    private var hasResumedOnce = false
    /**
     * Set only on downward scroll movement, so tracker.onScrollIdle fires once per stop after
     * scrolling down and never after an upward-only scroll.
     */
    private var scrolledSinceIdle = false
    /**
     * Guards the customize-button exposure event. It is cleared on pause, logout and view
     * destruction so that the next visible resume reports again.
     */
    private var customizeExposureReported = false
    /**
     * Lazy because createAdapter binds callbacks to viewModel. It is first built when initViews
     * attaches it to the list.
     */
    private val adapter: MyCourseAdapter by lazy { createAdapter() }

    private fun createAdapter(): MyCourseAdapter {
        return MyCourseAdapter(
            onCourseClick = ::handleCourseClick,
            onCourseLongClick = ::showDeleteTip,
            onPrimaryActionClick = ::handlePrimaryActionClick,
            onFooterRetryClick = viewModel::loadMore
        )
    }

    /**
     * A successful login reloads with the loading state. Logout drops the open tip, resets
     * exposure tracking and clears the course list so nothing from the previous account stays on
     * screen.
     */
    private val loginStateCallback = object : LoginStateCallback {
        override fun onLoginSuccess() {
            viewModel.loadPage(showLoading = true)
        }

        override fun onLogout(message: String?) {
            clearTip()
            binding?.refreshLayout?.x()
            customizeExposureReported = false
            tracker.reset()
            viewModel.resetCourses()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.onCreate()
    }

    override fun getLayoutId() =
        2131624223

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentAiLessonMyCourseBinding.bind(view)
        ServiceLocator.get(AccountService::class)?.registerLoginStateCallback(loginStateCallback)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews() {
        super.initViews()
        binding?.refreshLayout?.apply {
            K(true)
            J(false)
            O {
                ALog.i("MyCourseFragment", "refreshLayout onRefresh triggered")
                viewModel.refresh()
            }
        }
        binding?.rvMyCourseList?.apply {
            adapter = this@MyCourseFragment.adapter
            layoutManager = FixedLinearLayoutManager(context)
            itemAnimator = null
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Any movement dismisses the delete tip, since it stays anchored to a card
                    // view that is moving.
                    if (dx != 0 || dy != 0) {
                        clearTip()
                    }
                    reportVisibleItems()
                    // Only downward scrolls (dy > 0) mark a scroll and look for the footer, so
                    // scrolling up with the footer on screen never requests another page.
                    if (dy <= 0) return
                    scrolledSinceIdle = true
                    loadMoreIfFooterVisible(recyclerView)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Reacts only to reaching the idle state after a downward scroll, then clears
                    // the flag so each stop is reported once.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                    if (!scrolledSinceIdle) return
                    scrolledSinceIdle = false
                    tracker.onScrollIdle()
                }
            })
        }
        binding?.sllCustomizeCourseButton?.setOnClickListener { openMineTab() }
    }

    override fun initObservers() {
        super.initObservers()
        viewModel.pageState.observe(viewLifecycleOwner, ::renderState)
        // LiveData replays its last value to a new observer, which is why handleEffect clears
        // events after consuming them.
        viewModel.events.observe(viewLifecycleOwner, ::handleEffect)
        // Collects only while the view is started. Each emission re-evaluates the button together
        // with the current page status.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            homeViewModel.stateFlow.collect { state ->
                updateCustomizeButton(isButtonEnabled = state.customizeVisible)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onPageForegroundChanged(true)
        // Skips the first resume and refreshes on later ones, for example when coming back from a
        // course page.
        if (hasResumedOnce) {
            viewModel.refresh()
        } else {
            hasResumedOnce = true
        }
        // The customize button may already be visible from before the pause, so exposure is
        // checked again now that the fragment is resumed.
        reportCustomizeButtonShown()
        reportVisibleItems()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag on pause lets the next resume count a new exposure of the customize
        // button.
        tracker.onPageHide()
        customizeExposureReported = false
        viewModel.onPageForegroundChanged(false)
    }

    override fun onDestroyView() {
        // Unregisters the login callback and drops the tip and tracking state before
        // super.onDestroyView. The binding is released last, so nothing after this point can touch
        // the destroyed views.
        ServiceLocator.get(AccountService::class)?.unRegisterLoginStateCallback(loginStateCallback)
        clearTip()
        hasResumedOnce = false
        customizeExposureReported = false
        tracker.reset()
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        viewModel.onDestroy()
        super.onDestroy()
    }

    /**
     * Entry point for the host fragment. It ignores calls made while this fragment is not added,
     * for example before it is attached.
     */
    fun refreshFromHostIfLoaded() {
        if (!isAdded) {
            ALog.i("MyCourseFragment", "refreshFromHostIfLoaded ignored because fragment is not added")
            return
        }
        ALog.i("MyCourseFragment", "refreshFromHostIfLoaded triggered")
        viewModel.refreshAndScrollToTopOnSuccess()
    }

    private fun renderState(state: MyCoursePageState) {
        val viewBinding = binding ?: return
        val skeletonView = viewBinding.root.findViewById<View>(R.id.aag)
        viewBinding.refreshLayout.x()
        when (state.status) {
            // LOADING shows only the skeleton and hides the list, empty view, error view and
            // customize button.
            MyCoursePageStatus.LOADING -> {
                viewBinding.refreshLayout.K(false)
                viewBinding.rvMyCourseList.isVisible = false
                skeletonView.isVisible = true
                viewBinding.emptyView.isVisible = false
                viewBinding.sllCustomizeCourseButton.isVisible = false
                viewBinding.errorView.isVisible = false
            }

            MyCoursePageStatus.CONTENT -> {
                viewBinding.refreshLayout.K(true)
                // Items are pushed before visibility is computed, so the list and empty view
                // always match the rendered data.
                adapter.updateItems(state.items)
                val isEmpty = state.items.isEmpty()
                viewBinding.rvMyCourseList.isVisible = !isEmpty
                skeletonView.isVisible = false
                viewBinding.emptyView.isVisible = isEmpty
                viewBinding.errorView.isVisible = false
                // The stateFlow collector runs only on emissions, so returning to CONTENT after
                // LOADING or ERROR rechecks the button against the flow's current value.
                updateCustomizeButton(homeViewModel.stateFlow.value.customizeVisible)
                // Posted so it runs after the new items are laid out and the visible positions
                // reflect them. For example, if a first page of 3 cards plus a footer fits on
                // screen, the footer is already visible and a load-more request fires without any
                // scrolling.
                viewBinding.rvMyCourseList.post {
                    reportVisibleItems()
                    loadMoreIfFooterVisible(viewBinding.rvMyCourseList)
                }
            }

            MyCoursePageStatus.ERROR -> {
                viewBinding.refreshLayout.K(false)
                viewBinding.rvMyCourseList.isVisible = false
                skeletonView.isVisible = false
                viewBinding.emptyView.isVisible = false
                viewBinding.sllCustomizeCourseButton.isVisible = false
                viewBinding.errorView.isVisible = true
                viewBinding.errorView.setupTitleText(getString(2131886224))
                viewBinding.errorView.setupDetailText(getString(2131886223))
                viewBinding.errorView.setupButtonText(getString(2131886237))
                // The error view's button retries through the view model.
                viewBinding.errorView.updateStatus(LoadResult.NET_ERROR) { viewModel.retry() }
            }
        }
    }

    /**
     * Clicks on GENERATING or FAILED cards are not tracked as course clicks, but every click is
     * still forwarded to the view model.
     */
    private fun handleCourseClick(courseCardItem: CourseCardItem) {
        if (courseCardItem.course.state != MyCourseStudyState.GENERATING &&
            courseCardItem.course.state != MyCourseStudyState.FAILED
        ) {
            tracker.reportCourseClick(courseCardItem.course)
        }
        viewModel.onCourseCardClick(courseCardItem)
    }

    /**
     * Shown only when the status is CONTENT and the flag is true. CONTENT with false hides it, and
     * LOADING with true also hides it. tvEmptyDescription always shares the button's visibility.
     */
    private fun updateCustomizeButton(isButtonEnabled: Boolean) {
        val viewBinding = binding ?: return
        val shouldShowButton = viewModel.pageState.value?.status == MyCoursePageStatus.CONTENT && isButtonEnabled
        viewBinding.sllCustomizeCourseButton.isVisible = shouldShowButton
        viewBinding.tvEmptyDescription.isVisible = shouldShowButton
        reportCustomizeButtonShown()
    }

    private fun openMineTab() {
        homeViewModel.onCustomizeCourseClick("mine")
    }

    /**
     * Reports at most once while resumed and only when the button is actually VISIBLE. The flag is
     * set before sending, so a repeated call in the same resume is a no-op.
     */
    private fun reportCustomizeButtonShown() {
        val viewBinding = binding ?: return
        if (!isResumed || viewBinding.sllCustomizeCourseButton.visibility != View.VISIBLE || customizeExposureReported) {
            return
        }
        customizeExposureReported = true
        EventTracker.onEvent(
            "item_show",
            json {
                put("page_name", "ai_course_list_page")
                put("sub_page_name", "mine")
                put("item_type", "custom_course_button_exposure")
            },
            context = ActivityTracker.topActivity()
        )
    }

    /**
     * A FAILED card retries when canRetry is true. Otherwise it asks the view model to delete the
     * course and switches to the mine tab. A NOT_STARTED card behaves like a tracked card click,
     * and every other state ignores the action.
     */
    private fun handlePrimaryActionClick(courseCardItem: CourseCardItem) {
        when (courseCardItem.course.state) {
            MyCourseStudyState.FAILED -> {
                tracker.reportFailedCourseActionClick(courseCardItem.course)
                if (courseCardItem.course.canRetry) {
                    viewModel.retryFailedCourse(courseCardItem.course)
                } else {
                    viewModel.confirmDeleteCourse(courseCardItem.course)
                    openMineTab()
                }
            }

            MyCourseStudyState.NOT_STARTED -> {
                tracker.reportCourseClick(courseCardItem.course)
                viewModel.onCourseCardClick(courseCardItem)
            }

            else -> Unit
        }
    }

    /**
     * Null events are ignored. After each handled event, clearEvents stops LiveData from replaying
     * it when the view is recreated.
     */
    private fun handleEffect(effect: MyCourseEvent?) {
        if (effect == null) return
        when (effect) {
            is MyCourseEvent.ShowToast -> showToast(effect.message)
            is MyCourseEvent.CourseGenerateFailed -> {
                tracker.reportCourseGenerateFailed(effect.course)
                ToastUtils.show(getString(2131886240))
            }

            MyCourseEvent.NetworkError -> ToastUtils.show(getString(2131886240))
            MyCourseEvent.RequestFailed -> ToastUtils.show(getString(2131886235))
            MyCourseEvent.UgcLimitReached -> {
                // The dialog needs the hosting activity's fragment manager, so this branch stops
                // when the fragment has no activity.
                val activityRef = activity ?: return
                LessonUgcUsageLimitDialogFragment.show(
                    activityRef.supportFragmentManager,
                    activityRef,
                    getString(2131886242),
                    getString(2131886241),
                    2131230951
                )
            }
            MyCourseEvent.DeleteFailed -> ToastUtils.show(getString(2131886238))
            MyCourseEvent.DeleteSuccess -> ToastUtils.show(getString(2131886239))
            MyCourseEvent.CourseNotFound -> ToastUtils.show(getString(2131886220))
            // Posted so the jump happens after pending adapter updates lay out. The binding is
            // read again inside the post because the view may be destroyed by then.
            MyCourseEvent.ScrollToTop -> binding?.rvMyCourseList?.post { binding?.rvMyCourseList?.scrollToPosition(0) }
        }
        viewModel.clearEvents()
    }

    private fun showToast(message: String) {
        SchemaRouter.open(this.context, message)
    }

    /**
     * Reports the more-click, closes any existing tip, then shows a tip above the long-pressed
     * card whose delete entry leads to the confirm dialog.
     */
    private fun showDeleteTip(anchorView: View, courseCardItem: CourseCardItem) {
        tracker.reportMoreClick(courseCardItem.course)
        clearTip()
        val popupWindow = TutorTipWindow(
            fromView = anchorView,
            direction = TutorTipDirection.TUTOR_TIP_TOP,
            tipStyle = TutorTipStyle.DEFAULT
        ).apply {
            setContentLayout(2131624375)
            setupDefaultStyle()
            setDismissOnTouchOutside(false)
        }
        // Converts 7 dp to pixels. At density 3.0 that is 21 px, passed as offsetY = -21.
        val yOffset = (7 * resources.displayMetrics.density).toInt()
        popupWindow.getTipContentView().findViewById<View>(2131430205)
            ?.setBackgroundResource(android.R.color.transparent)
        popupWindow.getTipContentView().findViewById<View>(R.id.a5w)?.isVisible = false
        popupWindow.getTipContentView().findViewById<View>(R.id.hr)?.isVisible = false
        popupWindow.getTipContentView().findViewById<View>(2131428930)?.isVisible = false
        popupWindow.getTipContentView().findViewById<View>(R.id.asr)?.isVisible = false
        // Clears tipWindow only if it still points to this popup, so a late dismissal of an older
        // tip cannot drop the reference to a newer one.
        popupWindow.setOnDismissCallback {
            if (tipWindow === popupWindow) {
                tipWindow = null
            }
        }
        // The tip is dismissed before the confirm dialog opens, so the two never overlap.
        popupWindow.getTipContentView().findViewById<View>(R.id.tj)?.setOnClickListener {
            popupWindow.dismiss()
            showDeleteConfirm(courseCardItem.course)
        }
        popupWindow.showTip(offsetY = -yOffset)
        tipWindow = popupWindow
    }

    private fun clearTip() {
        tipWindow?.dismiss()
        tipWindow = null
    }

    /**
     * Sends the inclusive range of visible positions to the tracker. It returns early when the
     * list is hidden, has no binding, or has no laid-out items (NO_POSITION).
     */
    private fun reportVisibleItems() {
        val viewBinding = binding ?: return
        val recyclerView = viewBinding.rvMyCourseList ?: return
        if (recyclerView.visibility != View.VISIBLE) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
        tracker.reportItemsShow(adapter.items, first, last)
    }

    /**
     * Requests the next page when the last visible row is the footer item. For example, with 10
     * cards and a footer at index 10, a last visible position of 10 triggers loadMore. The call is
     * posted so it runs after the current scroll or layout pass.
     */
    private fun loadMoreIfFooterVisible(recyclerView: RecyclerView) {
        if (recyclerView.visibility != View.VISIBLE) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        if (lastVisiblePosition == RecyclerView.NO_POSITION) return
        if (adapter.items.getOrNull(lastVisiblePosition) is MyCourseFooterItem) {
            ALog.i(
                "MyCourseFragment",
                "footer visible, trigger loadMore, lastVisiblePosition=$lastVisiblePosition, itemCount=${adapter.items.size}"
            )
            recyclerView.post {
                viewModel.loadMore()
            }
        }
    }

    /**
     * Returns when the fragment has no context. Confirming reports the click and then asks the
     * view model to delete the course, while cancel has no handler.
     */
    private fun showDeleteConfirm(course: MyCourseDomainModel) {
        val context = context ?: return
        tracker.reportDeleteDialogShow(course)
        val alert = TutorAlert(context, color = TutorAlertColor.FunctionalError).apply {
            setTitle(context.getString(2131886219))
            setMessage(context.getString(2131886218))
            setOkAction(
                AlertAction(
                    title = context.getString(2131886217),
                    onClick = {
                        tracker.reportDeleteConfirmClick(course)
                        viewModel.confirmDeleteCourse(course)
                    }
                )
            )
            setCancelAction(AlertAction(title = context.getString(2131886215)))
        }
        alert.show()
        // Looked up after show(), once the alert's views exist, to set the button row's top margin
        // to 4 dp.
        alert.findViewById<View>(R.id.a8q)?.let { buttonContainerView ->
            val params = buttonContainerView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = DimenUtils.dpToPx(4)
            buttonContainerView.layoutParams = params
        }
    }
}
