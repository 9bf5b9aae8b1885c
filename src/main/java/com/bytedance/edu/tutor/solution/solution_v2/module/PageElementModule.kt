/*
 * Runs the overlay layer of the solution page: a full-size FrameContainer holding a close button,
 * a floating card that opens the full result, and a slide-in toast shown when refreshLiveData
 * fires. createView builds the container first and then wires sub-modules, observers and the close
 * button, because each later step looks up views inside frameContainer. The module reacts to the
 * loading status, refresh events, bottom sheet state and orientation changes, all read from view
 * models shared through moduleContext. onOrientationChanged and updateToastMargins reposition the
 * card and toast whenever the layout or screen orientation changes.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.common.roma.util.open as navigate
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.ui.ViewUtils
import com.bytedance.edu.tutor.roma.PageSearchActivitySchemaModel
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.solution.loading.Answered
import com.bytedance.edu.tutor.solution.loading.Content
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LifecycleDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM.Orientation
import com.bytedance.edu.tutor.solution.solution_v2.widget.FrameContainer
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.solution.widget.SolutionCardView
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.updateMargin
import com.bytedance.edu.tutor.utils.PadAdapter
import com.edu.tutor.guix.style.Interpolators
import com.edu.tutor.guix.style.dpToPxFloat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import kotlin.LazyThreadSafetyMode

class PageElementModule(mContext: ModuleHost) : UIModule(mContext) {

    /**
     * Each view model is created on first access with no thread locking, so access must stay on
     * one thread; ViewModelProvider returns the instance already held by the same owner, so state
     * is shared with other users of that owner.
     */
    private val solutionVMLazy =
        lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BaseSolutionVM::class.java) }

    private val bottomSheetDispatcherLazy =
        lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BottomSheetStateDispatcher::class.java) }
    private val lifecycleDispatcherLazy =
        lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(moduleContext as ViewModelStoreOwner).get(LifecycleDispatcher::class.java) }

    val solutionVM
        get() = solutionVMLazy.value

    private val bottomSheetStateDispatcher
        get() = bottomSheetDispatcherLazy.value

    val lifecycleDispatcher
        get() = lifecycleDispatcherLazy.value

    /**
     * Created in createView; null until then, so every access is null-safe.
     */
    var frameContainer: FrameContainer? = null

    var toastView: View? = null

    var solutionCard: SolutionCardView? = null

    private var container: ViewGroup? = null

    /**
     * Looked up on every access, so it returns null until createView has added frameContainer and
     * its children.
     */
    private val closeView
        get() = frameContainer?.findViewById<ImageView>(R.id.aqp)

    val toastStub
        get() = frameContainer?.findViewById<ViewStub>(R.id.a8b)

    /**
     * Order matters: frameContainer must exist and be attached before sub-modules add their views
     * to it, and before the close button and toast stub can be found inside it.
     */
    override fun createView(parent: ViewGroup?) {
        container = parent
        frameContainer = FrameContainer(appContext)
        // -1 is MATCH_PARENT for both sides, so the overlay covers the whole parent.
        parent?.addView(frameContainer, ViewGroup.LayoutParams(-1, -1))
        frameContainer?.elevation = elevation.toFloat()

        subModules = getSubModules()
        subModules?.forEach { module ->
            frameContainer?.let { module.createView(it) }
        }
        initObservers()
        updateCloseVisibility()
        bindCloseButton()
        enableOrientationAdapt()
    }

    override fun getSubModules(): List<UIModule> = listOf(EasyFloatModule(mContext))

    val elevation: Int
        get() = StepIds.stepFive

    /**
     * Called when lifecycleDispatcher emits ON_DESTROY; it only logs.
     */
    override fun onDestroy() {
        ALog.e("PageElementModule", "onUnBind")
    }

    private fun initObservers() {
        // The card is rebuilt on each Answered or Content status; showSolutionCard removes the old
        // card before adding the new one.
        solutionVM.loadingStatus.observe(lifecycleOwner) {
            if (it == Answered || it == Content) {
                showSolutionCard()
            }
        }
        solutionVM.refreshLiveData.observe(lifecycleOwner) {
            solutionVM.trackItemShow(
                "add_success_toast",
                2,
                appContext
            )
            // A ViewStub can be inflated only once and then leaves the layout, so the inflated
            // toast is kept in toastView and reused on later refreshes.
            if (toastView == null) {
                try {
                    toastView = toastStub?.inflate()?.apply {
                        findViewById<View>(R.id.jd)?.run {
                            setClickListener { solutionVM.gotoWrongBook(context) }
                            updateMargin(top = 10.dpToPx(), right = 10.dpToPx(), bottom = 100.dpToPx())
                        }
                    }
                } catch (e: Exception) {
                    ALog.e("PageElementModule", "wrong_book_add_toast_stub.inflate error ${e.message}")
                }
            }
            toastView?.run {
                // Cancelling a running set also ends it, so its end listener hides the view before
                // the new set shows it again.
                toastAnimator?.cancel()

                // slide the toast in, then slide it back out after a delay
                val translateInAnimator =
                    ObjectAnimator.ofFloat(this, "translationY", 0f, (-84).dpToPxFloat()).apply {
                        duration = 150
                        interpolator = Interpolators.instance.easeOutInterpolator()
                    }

                val fadeInAnimator =
                    ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
                        duration = 150
                        interpolator = Interpolators.instance.easeOutInterpolator()
                    }

                val translateOutAnimator =
                    ObjectAnimator.ofFloat(this, "translationY", (-84).dpToPxFloat(), 0f).apply {
                        duration = 200
                        // The in-animations take 150ms and the out-animations start at 3150ms, so
                        // the toast stays fully shown for about 3000ms, and the whole set runs for
                        // 3350ms.
                        startDelay = 3150
                        interpolator = Interpolators.instance.easeOutInterpolator()
                    }
                val fadeOutAnimator =
                    ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
                        duration = 200
                        startDelay = 3150
                        interpolator = Interpolators.instance.easeOutInterpolator()
                    }

                // All four run together; the out-animations wait only because of their start
                // delays.
                val smartAnimSet = AnimatorSet().apply {
                    playTogether(
                        translateInAnimator,
                        fadeInAnimator,
                        translateOutAnimator,
                        fadeOutAnimator
                    )
                }
                smartAnimSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                        show()
                        // Alpha is reset before fadeInAnimator's first frame, so no stale opacity
                        // from an earlier run flashes.
                        alpha = 0f
                    }

                    override fun onAnimationRepeat(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {}
                    override fun onAnimationCancel(animator: Animator) {}
                })
                smartAnimSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        // Hides the view once the set ends or is cancelled.
                        hide()
                    }
                    override fun onAnimationCancel(animator: Animator) {}

                })
                smartAnimSet.start()
                // Kept so the next refresh can cancel this run.
                toastAnimator = smartAnimSet

                // Margins are set after each show, because the toast may have just been inflated
                // with default margins.
                updateToastMargins(
                    if (PadAdapter.isNotPad()) {
                        Orientation.Horizontal
                    } else {
                        Orientation.Vertical
                    }
                )
            }
        }
        // Collects lifecycle events for as long as lifecycleOwner's scope is active.
        lifecycleOwner.lifecycleScope.safeLaunch {
            lifecycleDispatcher.lifecycleEvents.collect {
                when (it) {
                    Lifecycle.Event.ON_DESTROY -> onDestroy()
                    else -> {}
                }
            }
        }
    }

    var toastAnimator: AnimatorSet? = null

    /**
     * Translation values are in pixels. Example, vertical: smaller side 1080px, 14dp = 42px at 3x
     * density, card width 300px gives translationX 738, so the card sits 14dp from the right edge,
     * 10dp below the status bar.
     */
    override fun onOrientationChanged(orientation: Orientation) {
        solutionCard?.run {
            if (orientation == Orientation.Vertical) {
                translationX =
                    (OrientationAdaptHelper.getSmallerScreenSide() - 14.dpToPx() - width).toFloat()
                translationY = (ScreenUtils.getStatusBarHeight(appContext) + 10.dpToPx()).toFloat()

                // In vertical layout an expanded bottom sheet would cover the card, so the card is
                // hidden instead.
                if (bottomSheetStateDispatcher.state ==
                    BottomSheetBehavior.STATE_EXPANDED
                ) {
                    alpha = 0f
                } else {
                    alpha = 1f
                }
            } else {
                // Horizontal: the card's right edge sits 14dp left of the screen's midpoint.
                translationX =
                    (OrientationAdaptHelper.getLargerScreenSide() / 2 - 14.dpToPx() - width).toFloat()
                translationY = (ScreenUtils.getStatusBarHeight(appContext) + 10.dpToPx()).toFloat()

                alpha = 1f
            }
        }

        updateToastMargins(orientation)
    }

    /**
     * Horizontal places the toast in the right half, starting 20dp past the midpoint; the other
     * case uses a symmetric offset from OrientationAdaptHelper.getCenteredOffset.
     */
    fun updateToastMargins(orientation: Orientation) {
        if (orientation == Orientation.Horizontal) {
            toastView?.setMargins(
                left = OrientationAdaptHelper.getLargerScreenSide() / 2 + 20.dpToPx(),
                right = 20.dpToPx()
            )
        } else {
            val offset = OrientationAdaptHelper.getCenteredOffset(
                orientation,
                20.dpToPx()
            )
            toastView?.setMargins(
                left = offset,
                right = offset
            )
        }
    }

    private fun bindCloseButton() {
        // Closing finishes the host activity; if the context is not an Activity, nothing happens.
        closeView?.setClickListener {
            frameContainer?.context?.let { context ->
                (context as? Activity)?.run {
                    finish()
                }
            }
        }
        bottomSheetStateDispatcher.currentState.observe(lifecycleOwner) {
            // On large screens this observer leaves the card's alpha unchanged, so only
            // onOrientationChanged sets it there.
            if (isLargeScreen()) {
                return@observe
            }
            // A null state counts as not expanded, so the card stays visible.
            if (it == null || it != BottomSheetBehavior.STATE_EXPANDED) {
                solutionCard?.alpha = 1f
            } else {
                solutionCard?.alpha = 0f
            }
        }
    }

    private fun updateCloseVisibility() {
        closeView?.let { ViewUtils.configure(it) }
        // The close button is hidden for SimilarQuestion detections and shown for all other types.
        if (solutionVM.detectionType == DetectionType.SimilarQuestion) {
            closeView?.hide()
        } else {
            closeView?.show()
        }
    }

    fun showSolutionCard() {
        // A singleTriggerWhole value of 0 means no card is shown.
        if (solutionVM.singleTriggerWhole == 0) return
        val solutionCard = SolutionCardView(appContext)
        val text = if (solutionVM.detectionType ==
            DetectionType.MultiQuestion
        ) {
            appContext.getString(2131886705)
        } else {
            appContext.getString(2131886728)
        }
        solutionCard.setText(text)
        solutionCard.setClickListener {
            navigateToResult()
        }
        // The card stays invisible until the pre-draw listener has placed it; its width is known
        // only after measuring, and the position math depends on it.
        solutionCard.alpha = 0f
        OneShotPreDrawListener.add(solutionCard) {
            onOrientationChanged(getOrientation())
        }

        // Removes any earlier card so repeated status updates never stack cards.
        this.solutionCard?.let { frameContainer?.removeView(it) }
        this.solutionCard = solutionCard
        frameContainer?.addView(
            this.solutionCard,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        solutionVM.trackItemShow("to_see_single_result", context = appContext)
    }

    /**
     * Collects tracking and image details into schema extras, opens the whole-result or
     * single-result page, then finishes the current activity.
     */
    fun navigateToResult() {
        val eventName = if (solutionVM.detectionType ==
            DetectionType.MultiQuestion
        ) {
            "to_see_single_result"
        } else {
            "to_see_whole_result"
        }
        solutionVM.trackClickButton(eventName, appContext)

        val extra = mutableMapOf<String, String>()

        solutionVM.photoUuid?.let { extra["image_uuid"] = it }
        // single_to_whole is always "1"; image_local_file_path is always set, as an empty string
        // when there is no schema model.
        extra["single_to_whole"] = "1"
        extra["related_detection_id"] = solutionVM.detectionId.toString()
        val localUri = solutionVM.schemaModel?.localUri ?: ""
        extra["image_local_file_path"] = localUri
        solutionVM.schemaModel?.radio?.let { extra["image_radio"] = it }
        solutionVM.schemaModel?.isFromTab?.toString()?.let { extra["is_from_tab"] = it }

        // MultiQuestion detections open QuestionSolution in Whole mode; other detection types open
        // PageSearch in Single mode with the Conversation result page.
        if (solutionVM.detectionType == DetectionType.MultiQuestion) {
            QuestionSolutionActivitySchemaModel(
                detectionId = solutionVM.relatedId?.toString(),
                enterType = QuestionSolutionActivitySchemaModel.EnterType.Whole,
                searchId = null,
                schemaExtraParams = extra
            ).navigate(appContext)
        } else {
            PageSearchActivitySchemaModel(
                detectionId = solutionVM.relatedId?.toString(),
                enterType = PageSearchActivitySchemaModel.EnterType.Single,
                resultPageType = PageSearchActivitySchemaModel.ResultPageType.Conversation,
                schemaExtraParams = extra
            ).navigate(appContext)
        }
        (appContext as? Activity)?.finish()
    }
}
