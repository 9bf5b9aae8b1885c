/*
 * Builds an overall correction-result panel, shows it over the solution page and keeps it in step
 * with shared view models. createView makes a CorrectResultView, adds it to the parent, then binds
 * the animation-end and retry listeners, starts the observers and turns on orientation adaptation.
 * BaseSolutionVM and BottomSheetStateDispatcher come from the host cast to ViewModelStoreOwner, so
 * every lookup through that owner gets the same instances. Any emission on the dispatcher's
 * stateFlow hides the panel for good. An overall-state update refreshes the view, re-emits the
 * state and may show a wrong-book toast once.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.solution.correct.CorrectResultView
import com.bytedance.edu.tutor.solution.correct.OverallCorrectState
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.presenter.JumpCameraType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.toast.ToastManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class CorrectOverallViewModule(mContext: ModuleHost) : UIModule(mContext) {
    companion object {
        private const val Tag = "CorrectOverallViewModule"
    }

    private val host = mContext
    @JvmField
    var overallView: CorrectResultView? = null
    /**
     * Resolved on first use without locking. moduleContext must implement ViewModelStoreOwner, or
     * the cast throws ClassCastException.
     */
    val solutionVM: BaseSolutionVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner)[BaseSolutionVM::class.java]
    }
    val bottomSheetDispatcher: BottomSheetStateDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner)[BottomSheetStateDispatcher::class.java]
    }
    /**
     * Keeps the wrong-book toast to at most one showing per module instance.
     */
    private var wrongBookToastShown = false
    override fun createView(parent: ViewGroup?) {
        val context = parent?.context
        // With a null parent, overallView stays null and every later overallView?. call does
        // nothing.
        overallView = if (parent != null && context != null) {
            CorrectResultView(context).apply {
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.correct_page_new_bg, null)
            }
        } else null
        parent?.addView(overallView)

        overallView?.elevation = getOverallElevation().toFloat()
        // A null outline provider means the view draws no elevation shadow, even though the
        // elevation still sets its stacking order.
        overallView?.outlineProvider = null

        // The sheet starts cancelable; the stateFlow collector sets this to false once the panel
        // is hidden.
        bottomSheetDispatcher.isCancelable = true

        bindLottieAnimEnd()
        initObservers()

        enableOrientationAdapt()
    }

    override fun onOrientationChanged(orientation: OrientationAdaptVM.Orientation) {
        overallView?.apply {
            // In landscape the panel fills the parent (-1 is MATCH_PARENT); in portrait it keeps a
            // 32dp gap at the top.
            layoutParams = if (orientation === OrientationAdaptVM.Orientation.Horizontal) {
                (FrameLayout.LayoutParams(-1, -1))
            } else {
                (FrameLayout.LayoutParams(-1, -1)).apply {
                    topMargin = 32.dpToPx()
                }
            }
            applyOrientation(orientation)
        }
    }

    override fun onDestroy() { }

    fun getOverallElevation() = StepIds.stepEleven

    private fun bindLottieAnimEnd() {
        overallView?.setOnLottieAnimEndListener {
            // When the result animation ends, the sheet moves to half-expanded only if that
            // default is configured and the sheet is still collapsed.
            if (solutionVM.correctPageBottomSheetDefaultHalf && bottomSheetDispatcher.state == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetDispatcher.setTargetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
            }
            // On large screens it also emits 0 on stateFlow. The collector below reacts to any
            // value, so this hides the panel straight after the animation.
            if (isLargeScreen()) {
                lifecycleOwner.lifecycleScope.safeLaunch {
                    bottomSheetDispatcher.stateFlow.emit(0)
                }
            }
        }
    }

    private fun initObservers() {
        overallView?.setOnCorrectAgainListener {
            lifecycleOwner.lifecycleScope.safeLaunch {
                solutionVM.jumpCameraFlow.emit(JumpCameraType.RETAKE)
            }
            solutionVM.trackClickButton("batch_another", appContext)
        }

        lifecycleOwner.lifecycleScope.safeLaunch {
            // The emitted value is ignored. Every emission hides the panel, makes the sheet
            // non-cancelable and reports the overwrite.
            bottomSheetDispatcher.stateFlow.collect {
                overallView?.hide()
                bottomSheetDispatcher.isCancelable = false
                solutionVM.reportCorrectOverwritten(appContext)
            }
        }

        solutionVM.overallStateUpdated.observe(lifecycleOwner) {
            updateOverallState()
        }

        lifecycleOwner.lifecycleScope.safeLaunch {
            // On phones, the first page scroll while the panel is visible hides it and reports
            // once, because the visibility check stops repeat reports.
            solutionVM.pageScrollLiveData.observe(lifecycleOwner) {
                if (PadAdapter.isNotPad()) {
                    val view = overallView
                    if (view != null && view.isVisible) {
                        view.hide()
                        solutionVM.reportCorrectOverwritten(appContext)
                    }
                }
            }
        }
    }

    fun updateOverallState() {
        ALog.d(Tag, "updateOverallState ${solutionVM.overallCorrectState}")
        // The launched block runs after being dispatched and reads overallCorrectState again at
        // that point. Finish and NoAnswer may trigger the toast, and every state is re-emitted on
        // overallCorrectStateFlow.
        lifecycleOwner.lifecycleScope.safeLaunch(context = Dispatchers.Main) {
            val overallState = solutionVM.overallCorrectState
            when (overallState) {
                OverallCorrectState.Finish, OverallCorrectState.NoAnswer -> {
                    checkShowWrongBookToast()
                }

                else -> {}
            }
            solutionVM.overallCorrectStateFlow.emit(solutionVM.overallCorrectState)
        }
        // The trailing lambda is the retry action. It marks isRetry, tracks a "fail_try_again"
        // click, then requests detection again with the current operationType and detectionId.
        overallView?.updateState(solutionVM.overallCorrectState, solutionVM.hasCorrectedWhileCorrecting()) {
            solutionVM.isRetry = true

            val params = JSONObject().apply {
                solutionVM.fillTrackParams(this, "fail_try_again")
            }
            TutorEventTracker.trackEvent("click_button", params)

            solutionVM.getOrCreateDetectionQuestion(
                true,
                solutionVM.operationType,
                solutionVM.detectionId
            )
        }
    }

    private fun isCollegeUser(): Boolean {
        val accountService = getService(AccountService::class)
        return accountService?.isCollege() == true
    }

    fun checkShowWrongBookToast() {
        // College users and LearnHistory entries never get the toast.
        if (isCollegeUser()) {
            return
        }
        if (solutionVM.enterType == LocalEnterType.LearnHistory) {
            return
        }
        val map = solutionVM.inWrongBookMap
        // Counts only entries whose value is true. For example, {a: true, b: false, c: null} gives
        // a size of 1.
        val inWrongBookMap = map.filterValues {it != null && it as Boolean}
        val size = inWrongBookMap.size
        // A missing FeatureLibraService counts as the toast being turned off.
        val showCorrectToast = getService(FeatureLibraService::class)?.correctShowToast() ?: false
        ALog.d(Tag, "checkShowWrongBookToast inWrongBookSize $size ${solutionVM.inWrongBookMap},showCorrectToast:${showCorrectToast}")
        // The toast appears only when at least one question is in the wrong book, it hasn't been
        // shown yet and the feature is on.
        if (size > 0 && !wrongBookToastShown && showCorrectToast) {
            ToastManager.show("错题已自动加入错题本")
            wrongBookToastShown = true
            solutionVM.trackItemShow("add_success_toast", 3, appContext)
        }
    }
}
