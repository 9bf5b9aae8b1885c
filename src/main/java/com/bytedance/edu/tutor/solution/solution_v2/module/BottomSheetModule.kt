/*
 * Builds and drives the bottom sheet that hosts a solution page's content modules. createView
 * finds the container and creates a BottomSheetController on it, with a starting state chosen from
 * the detection type and entry type. It then wires observers and attaches child modules into that
 * same container. The BaseSolutionVM and BottomSheetStateDispatcher view models, scoped to the
 * module host, share state with other modules: the dispatcher receives the computed state, pixel
 * measures and per-state heights, and its target-state and visibility LiveData feed back into the
 * sheet. When isLargeScreen() is true or the orientation is not Vertical, the sheet is pinned
 * expanded with no peek height; returning to Vertical restores the remembered sheetState.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.abtest.experiments.isOralCalModelEnabled
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.correct.OverallCorrectState
import com.bytedance.edu.tutor.solution.loading.Answered
import com.bytedance.edu.tutor.solution.loading.Content
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.NoSolution
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.solution.b.BottomSheetController
import com.bytedance.edu.tutor.solution.solution_v2.BaseSolutionActivity
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LifecycleDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.typeIds
import com.bytedance.edu.tutor.solution.v3.DebugDialog
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.style.Interpolators
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

/**
 * containerId names the FrameLayout, inside the root given to createView, that becomes the sheet
 * and the parent of every child module.
 */
class BottomSheetModule(private val containerId: Int  , mContext : ModuleHost) : UIModule(mContext){

    /**
     * Set only in createView; stays null if the root lacks containerId, in which case every sheet
     * call below becomes a no-op through the safe calls.
     */
    var container: FrameLayout? = null
        private set

    var bottomSheet: BottomSheetController? = null
        private set

    /**
     * Kept so that an anchor view change can request a relayout of the whole root.
     */
    var rootView : View? = null
        private set

    private var coordinatorLayout: CoordinatorLayout? = null
    /**
     * Tracks the last showSheet or hideSheet call; onOrientationChanged re-enables dragging and
     * the handle only when this is true.
     */
    private var visible = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private var orientation: OrientationAdaptVM.Orientation = OrientationAdaptVM.Orientation.Vertical
    /**
     * Resting state for the non-large-screen case; the state callback updates it only to expanded,
     * collapsed or half-expanded, so dragging, settling or hidden never overwrite it, and Vertical
     * orientation restores it.
     */
    var sheetState = BottomSheetBehavior.STATE_EXPANDED
        private set

    /**
     * Every view model here comes from moduleContext cast to ViewModelStoreOwner, so other modules
     * using the same owner share these instances; the cast throws if the host is not an owner, and
     * NONE laziness means there is no synchronization, so access them from one thread.
     */
    val solutionVM: BaseSolutionVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BaseSolutionVM::class.java)
    }
    val bottomSheetDispatcher: BottomSheetStateDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BottomSheetStateDispatcher::class.java)
    }

    val lifecycleDispatcher: LifecycleDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(LifecycleDispatcher::class.java)
    }

    private val streamingVM: StreamingVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(StreamingVM::class.java)
    }
    /**
     * Order matters: the container must be found before initBottomSheet builds the controller on
     * it, and child modules are created last and given the container as their root.
     */
    override fun createView(root: ViewGroup?) {
        MethodCollector.i(9299)
        container = root?.findViewById(containerId)
        coordinatorLayout = root?.findViewById(R.id.o9)
        container?.elevation = getElevation().toFloat()
        rootView = root
        initBottomSheet()
        initObserver()
        bindHandleListeners()
        subModules = createChildModules()
        subModules?.forEach { it.createView(container)  }
        enableOrientationAdapt()
        MethodCollector.o(9299)
    }

    /**
     * Always returns exactly two modules, one content container and one overall-state module; for
     * example, Correct is not SingleQuestion, so it yields MultiQuestionContainerModule plus
     * CorrectOverallViewModule.
     */
    fun createChildModules(): List<UIModule> {
        MethodCollector.i(9384)
        val result = arrayListOf<UIModule>()
        if (solutionVM.detectionType == DetectionType.SingleQuestion) {
            result.add(ContainerModule(mContext = mContext))
        } else {
            result.add(MultiQuestionContainerModule(mContext = mContext))
        }
        if (solutionVM.detectionType == DetectionType.Correct) {
            result.add(CorrectOverallViewModule(mContext = mContext))
        } else {
            result.add(PageLoadingModule(mContext = mContext))
        }
        MethodCollector.o(9384)
        return result
    }

    fun getElevation() : Int {
        MethodCollector.i(9466)
        val elevation = StepIds.sheetElevation()
        MethodCollector.o(9466)
        return elevation
    }

    /**
     * Also reached from the lifecycle collector in initObserver when ON_DESTROY arrives.
     */
    override fun onDestroy() {
        MethodCollector.i(9564)
        bottomSheetDispatcher.clear()
        MethodCollector.o(9564)
    }
    private fun initBottomSheet(){
        MethodCollector.i(9659)
        // Correct starts collapsed if correctPageBottomSheetDefaultHalf, else hidden;
        // SingleQuestion starts collapsed from PhotoSearch, else expanded; MultiQuestion starts
        // hidden from PhotoSearch, else half-expanded; every other type starts expanded.
        val sheetState = when (solutionVM.detectionType) {
            DetectionType.Correct -> {
                if (solutionVM.correctPageBottomSheetDefaultHalf) {
                    BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    BottomSheetBehavior.STATE_HIDDEN
                }
            }
            DetectionType.SingleQuestion -> {
                if (solutionVM.enterType == LocalEnterType.PhotoSearch) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
            }
            DetectionType.MultiQuestion -> {
                if (solutionVM.enterType == LocalEnterType.PhotoSearch) BottomSheetBehavior.STATE_HIDDEN else BottomSheetBehavior.STATE_HALF_EXPANDED
            }
            else -> BottomSheetBehavior.STATE_EXPANDED
        }

        // The local shadows the property, so this. is required to store it.
        this.sheetState = sheetState
        // The large-screen override reaches the controller and dispatcher only; sheetState keeps
        // the per-type value for a later switch back to Vertical.
        val finalState = if (isLargeScreen()) {
            BottomSheetBehavior.STATE_EXPANDED
        } else {
            sheetState
        }
        this.bottomSheetDispatcher.state = finalState

        val sheetRoot = container
        bottomSheet = sheetRoot?.let {
            BottomSheetController(it, finalState)
        }
        // Peek height is 0 when isLargeScreen() is true, otherwise 67dp plus systemBarHeight.
        bottomSheet?.setPeekHeight(if (isLargeScreen()) 0 else (67.dpToPx() + systemBarHeight).toInt())
        // The sheet starts non-draggable with the handle hidden until loading status or the
        // visibility LiveData shows it.
        hideSheet()
        // Using the longer side gives the same value in either orientation.
        val maxScreenSize = maxOf(ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight())
        bottomSheet?.let {
            // Stores a pixel distance: with a 2400px max side, an 80px bar and a 281px peek (67dp
            // at density 3 plus 80), this is 2480 - 281 = 2199.
            bottomSheetDispatcher.peekRatio = (maxScreenSize + systemBarHeight).toFloat() - it.getPeekHeight()
        }

        bottomSheet?.let {
            // With the same numbers and slideOffset 0.5, this is (2400 - 80 - 201 - 258) * 0.5 =
            // 930.5.
            bottomSheetDispatcher.offset = (maxScreenSize - systemBarHeight - 67.dpToPx() - 86.dpToPx()) * (1 - it.slideOffset)
        }
        typeIds.forEach {
            // Every id in typeIds gets a height from computePeekHeight, with 0 when no controller
            // exists.
            bottomSheetDispatcher.stateMap[it] = computePeekHeight(it) ?: 0
        }

        bottomSheet?.setStateCallback { oldState, newState ->
            bottomSheetDispatcher.setCurrentState(newState)
            updateHandleIcon(newState)

            // Because && binds tighter than ||, dragging is turned off on hidden-to-collapsed, on
            // any dragging state, or on any change at all when correctPageBottomSheetDefaultHalf
            // is set.
            if (oldState == BottomSheetBehavior.STATE_HIDDEN && newState == BottomSheetBehavior.STATE_COLLAPSED ||
                    newState == BottomSheetBehavior.STATE_DRAGGING || solutionVM.correctPageBottomSheetDefaultHalf) {
                bottomSheetDispatcher.isDraggable = false
            }
            if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED){
                solutionVM.isResultReadyLiveData.value = true
            }
            // 记录 sheetState
            if (!isLargeScreen() && (newState == BottomSheetBehavior.STATE_EXPANDED
                            || newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED)) {
                this.sheetState = newState
            }
        }
        // availableHeight is the container height minus the peek height, passed to listeners
        // alongside the raw offset.
        bottomSheet?.setSlideCallback {offset ->
            val availableHeight = (container?.height ?: 0) - (bottomSheet?.getPeekHeight() ?: 0)
            // Runs once: the first slide after isDraggable goes false clears isHideable at once,
            // then on the main thread resets translation, marks isHalfExpanded, which makes
            // doFinishAnimation a no-op, and emits 0 on stateFlow.
            if (!bottomSheetDispatcher.isDraggable && bottomSheetDispatcher.isHideable) {
                bottomSheetDispatcher.isHideable = false
                lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
                    container?.translationY = 0f
                    bottomSheetDispatcher.isHalfExpanded =  true
                    bottomSheetDispatcher.stateFlow.emit(0)
                }
            }
            bottomSheetDispatcher.listeners.forEach { listener ->
                listener.onOffsetChanged(offset, availableHeight.toFloat())
            }
        }
        postSheetState(finalState)
        // 纠错模式下，面板从初始偏移位置以动画移动到 32dp 处
        if (solutionVM.detectionType == DetectionType.Correct && (!isLargeScreen())) {
            container?.let {
                val startTranslationY = it.context.resources.getDimensionPixelSize(R.dimen.ew).toFloat()
                it.translationY = startTranslationY
                it.animate().translationY(32.dpToPxFloat()).setDuration(200)
                        .setInterpolator(Interpolators.instance.linearInterpolator())
                        .start()
            }
        }
        // doFinishAnimation polls isExpanded, so its animation cannot start before durationMs has
        // passed.
        lifecycleOwner.lifecycleScope.safeLaunch {
            delay(bottomSheetDispatcher.durationMs)
            bottomSheetDispatcher.isExpanded = true
        }
        MethodCollector.o(9659)
    }
    /**
     * Clicking the handle acts only while the dispatcher state is collapsed, and then requests
     * half-expanded through the dispatcher instead of setting the sheet directly.
     */
    private fun bindHandleListeners() {
        MethodCollector.i(9660)
        handleView?.let {
            it.setClickListener {
                if (bottomSheetDispatcher.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetDispatcher.setTargetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                }
            }
        }
        handleView?.setOnLongClickListener { v ->
            onHandleLongClick(v)
        }
        MethodCollector.o(9660)
    }

    /**
     * Looked up on each access, so it is null before createView or when R.id.aqb is absent from
     * the container.
     */
    private val handleView: ImageView?
        get() {
            MethodCollector.i(9228)
            val rv = container?.findViewById<ImageView>(R.id.aqb)
            MethodCollector.o(9228)
            return rv
        }

    /**
     * Always returns true, so the long press is consumed even when no dialog is shown; the dialog
     * needs a non-null AppInfoService reporting isLocal and an appContext that is a
     * BaseSolutionActivity.
     */
    private fun onHandleLongClick(v: View?): Boolean {
        MethodCollector.i(10104)
        val appInfoService = getService(AppInfoService::class)
        if (appInfoService?.isLocal() != true) {
            MethodCollector.o(10104)
            return true
        }
        val piece = solutionVM.getQuestionPiece()
        val result = solutionVM.getCurrentSearchResult()
        val activity = appContext as? BaseSolutionActivity
        activity?.supportFragmentManager?.let {
            DebugDialog(piece, result?.resultId, streamingVM.getStrings(result?.resultId), solutionVM)
                    .show(it , null)
        }
        MethodCollector.o(10104)
        return true
    }

    /**
     * Example: MultiQuestion from PhotoSearch posts target HIDDEN with show state HALF_EXPANDED,
     * so 200ms later the sheet moves to half-expanded; SingleQuestion outside PhotoSearch has both
     * EXPANDED, so only hideability changes.
     */
    private fun postSheetState(targetState : Int){
        MethodCollector.i(9680)
        if (isLargeScreen()) {
            MethodCollector.o(9680)
            return
        }
        val showState = when (solutionVM.detectionType) {
            DetectionType.Correct -> BottomSheetBehavior.STATE_COLLAPSED
            DetectionType.MultiQuestion -> BottomSheetBehavior.STATE_HALF_EXPANDED
            else -> BottomSheetBehavior.STATE_EXPANDED
        }
        mainHandler.postDelayed({
            applySheetState(targetState, showState)
        }, 200L)
        MethodCollector.o(9680)
    }

    /**
     * Hideable is turned off on every call, so once this has run the sheet cannot be dismissed by
     * hiding.
     */
    private fun applySheetState(targetState: Int, showState: Int) {
        MethodCollector.i(10191)
        if(targetState != showState) {
            bottomSheet?.setState(showState)
        }
        bottomSheet?.behavior?.setHideable(false)
        MethodCollector.o(10191)
    }

    private fun initObserver() {
        MethodCollector.i(9747)
        lifecycleOwner.lifecycleScope.safeLaunch {
            lifecycleDispatcher.lifecycleEvents.collect {
                if (it == Lifecycle.Event.ON_DESTROY){
                    onDestroy()
                }
            }
        }
        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            solutionVM.anchorViewFlow.collect {
                bottomSheet?.setAnchorView(it)
                rootView?.requestLayout()
            }
        }
        // Target states from the dispatcher are ignored while isLargeScreen() is true, keeping the
        // sheet expanded.
        bottomSheetDispatcher.currentTargetState.observe(lifecycleOwner, {
            if (isLargeScreen()){
                return@observe
            }
            bottomSheet?.setState(it)
        })
        bottomSheetDispatcher.visibleLiveData.observe(lifecycleOwner, {
            if (it){
                showSheet()
            }else{
                hideSheet()
            }
        })

        // Loading, NoSolution and Retry hide the sheet, Content and Answered show it, and any
        // other status leaves it unchanged.
        solutionVM.loadingStatus.observe(lifecycleOwner){
            when{
                it == Loading -> hideSheet()
                it == NoSolution || it == Retry -> hideSheet()
                it == Content || it == Answered -> showSheet()
                else -> {}
            }
        }
        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            solutionVM.overallCorrectStateFlow.collect {
                when(it){
                    OverallCorrectState.NoAnswer, OverallCorrectState.Finish -> {
                        // The second clause reads solutionVM.overallCorrectState rather than the
                        // collected value, and runs the animation when the oral calculation
                        // experiment is off and that state is NoAnswer.
                        if (!solutionVM.correctPageBottomSheetDefaultHalf || (!isOralCalModelEnabled() && solutionVM.
                            overallCorrectState == OverallCorrectState.NoAnswer)) {
                            doFinishAnimation()
                        }
                        //口算文案灰度下，无答案的口算半屏页面需要自动展开。
                        if (isOralCalModelEnabled() && it == OverallCorrectState.NoAnswer
                            && solutionVM.correctPageBottomSheetDefaultHalf && bottomSheetDispatcher.state == BottomSheetBehavior.STATE_COLLAPSED) {
                            lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
                                delay(500)
                                bottomSheetDispatcher.setTargetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                            }
                        }
                    }

                    OverallCorrectState.Correct_Disable -> {
                        doFinishAnimation()
                    }
                    else -> {}
                }
            }
        }
        MethodCollector.o(9747)
    }

    /**
     * Collapsed gets drawable agz; every other state, including dragging and hidden, gets agy.
     */
    fun updateHandleIcon(state: Int) {
        MethodCollector.i(9764)
        if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            handleView?.setImageResource(R.drawable.agz)
        } else {
            handleView?.setImageResource(R.drawable.agy)
        }
        MethodCollector.o(9764)
    }

    /**
     * The orientation is stored even when no coordinator exists yet, in which case the layout is
     * left untouched.
     */
    override fun onOrientationChanged(orientation: OrientationAdaptVM.Orientation) {
        MethodCollector.i(9811)
        this.orientation = orientation
        val coordinator = coordinatorLayout
        if (coordinator == null) {
            MethodCollector.o(9811)
            return
        }
        ALog.d("OrientationAdapt", "orientationFlow: ${orientation.name}")
        if (orientation == OrientationAdaptVM.Orientation.Vertical) {
            container?.background = ResourcesCompat.getDrawable(appContext.resources, R.drawable.ags, null)
            // Vertical gives a full-size coordinator, restores sheetState and the 67dp-plus-bar
            // peek, and turns dragging and the handle back on only if the sheet is visible.
            coordinator.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            bottomSheet?.setState(sheetState)
            bottomSheet?.setPeekHeight(67.dpToPx() + systemBarHeight)
            if (visible) {
                bottomSheet?.setDraggable(true)
                handleView?.show()
            }
        } else {
            container?.background = ResourcesCompat.getDrawable(appContext.resources, R.drawable.agt, null)
            // Any other orientation pins a coordinator at half the screen width to the end side,
            // expanded with no peek, no dragging and a hidden handle, whatever visible holds.
            val layoutParams = FrameLayout.LayoutParams((ScreenUtils.getScreenWidth(appContext) * 0.5).toInt(), FrameLayout.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.END
            coordinator.layoutParams = layoutParams
            bottomSheet?.setState(BottomSheetBehavior.STATE_EXPANDED)
            bottomSheet?.setPeekHeight(0)
            bottomSheet?.setDraggable(false)
            handleView?.hide()
        }
        MethodCollector.o(9811)
    }

    /**
     * Only dragging and the handle are turned off; the sheet keeps its current state and position.
     */
    fun hideSheet() {
        MethodCollector.i(9878)
        visible = false
        bottomSheet?.setDraggable(false)
        handleView?.hide()
        MethodCollector.o(9878)
    }

    /**
     * visible is recorded first, but dragging and the handle are turned on only when
     * PadAdapter.isNotPad() returns false.
     */
    fun showSheet() {
        MethodCollector.i(9892)
        visible = true
        if (PadAdapter.isNotPad()){
            MethodCollector.o(9892)
            return
        }
        bottomSheet?.setDraggable(true)
        handleView?.show()
        MethodCollector.o(9892)
    }

    /**
     * Expanded uses the max side minus expandedOffset, half-expanded uses slideOffset times the
     * max side truncated (0.5 * 2400 = 1200), and any other state uses the peek height; the result
     * is null when there is no controller.
     */
    private fun computePeekHeight(state: Int): Int? {
        MethodCollector.i(9954)
        val maxScreenSize = maxOf(ScreenUtils.getScreenHeight(appContext),
                ScreenUtils.getScreenWidth(appContext))
        val peekHeight = when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> bottomSheet?.let { maxScreenSize - it.behavior.expandedOffset }
            BottomSheetBehavior.STATE_HALF_EXPANDED -> bottomSheet?.let { (it.slideOffset * maxScreenSize).toInt() }
            else -> bottomSheet?.getPeekHeight()
        }
        MethodCollector.o(9954)
        return peekHeight
    }

    /**
     * Nothing happens when isHalfExpanded is set or isLargeScreen() is true; otherwise a coroutine
     * checks isExpanded every 100ms, then moves the sheet to -14dp over durationMs with ease-out.
     */
    fun doFinishAnimation(){
        MethodCollector.i(10032)
        if (bottomSheetDispatcher.isHalfExpanded || isLargeScreen()) {
            MethodCollector.o(10032)
            return
        }
        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            // The loop ends only when isExpanded becomes true or the lifecycle scope is cancelled.
            while (true){
                if (bottomSheetDispatcher.isExpanded) {
                    container?.animate()?.translationY((-14).dpToPxFloat())?.setDuration(bottomSheetDispatcher.durationMs)
                            ?.setInterpolator(Interpolators.instance.easeOutInterpolator())?.start()
                    break
                }
                delay(100)
            }
        }
        MethodCollector.o(10032)
    }
}
