/*
 * Hosts the full-size frame that the solution page's piece fragments are swapped into. createView
 * inflates and attaches the frame and sets its margins and elevation. It then observes
 * indexLiveData on the shared BaseSolutionVM, so each index change places a fresh
 * ContainerV3Fragment for the current piece into the frame. Orientation changes only recompute the
 * margins, and they do nothing before createView because the frame reference is still null.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.container.ContainerV3Fragment
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.tools.dpToPx

/**
 * 负责 container 的 UI 及 fragment 切换.
 */
class ContainerModule(mContext: ModuleHost) : UIModule(mContext) {
    /**
     * Resolved on first use from the host, which must be a ViewModelStoreOwner or the cast throws.
     * Because the host's store is used, this is the same BaseSolutionVM instance that
     * PageLoadingModule gets.
     */
    private val solutionVmLazy =
        lazy(LazyThreadSafetyMode.NONE) {
            ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BaseSolutionVM::class.java)
        }
    val solutionVm by solutionVmLazy

    private var fragmentContainer: FrameLayout? = null

    fun getElevationLevel(): Int = StepIds.stepThree

    override fun createView(group: ViewGroup?) {
        val containerView =
            LayoutInflater.from(appContext)
                .inflate(R.layout.tutor_solution_main_fragment_container, group, false)
        // If the layout root is not a FrameLayout, this stays null and the margins, attach and
        // elevation below are skipped, but the fragment observer is still registered.
        fragmentContainer = containerView as? FrameLayout
        fragmentContainer?.layoutParams =
            FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                // The params are set before addView so the parent takes them as given. Large
                // screens get a fixed 84dp bottom margin, and other screens add the system bar
                // height to 151dp.
                bottomMargin = if (isLargeScreen()) 84.dpToPx() else systemBarHeight + 151.dpToPx()
                topMargin = 20.dpToPx()
            }
        group?.addView(fragmentContainer)
        fragmentContainer?.elevation = getElevationLevel().toFloat()
        observeFragmentSwitch()
        enableOrientationAdapt()
    }

    private fun observeFragmentSwitch() {
        solutionVm.apply {
            // Each index change builds a new fragment instead of reusing one from
            // containerFragmentMap, and replaces whatever fragment sits in R.id.apv. This includes
            // the current value LiveData delivers when observation starts.
            indexLiveData.observe(lifecycleOwner) {
                val pieceId = getCurrentPieceId()
                val fragmentV2 = ContainerV3Fragment()
                fragmentV2.initPieceInfo(pieceId)
                (this@ContainerModule.appContext as? FragmentActivity)?.supportFragmentManager?.
                beginTransaction()?.replace(R.id.apv, fragmentV2)?.commitAllowingStateLoss()
                // A repeated pieceId overwrites the earlier fragment stored under that key.
                containerFragmentMap[pieceId] = fragmentV2
            }
        }
    }

    override fun onOrientationChanged(orientation: OrientationAdaptVM.Orientation) {
        fragmentContainer?.layoutParams =
            FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                // Uses the same values as createView, but picks them by orientation: Horizontal
                // gets the 84dp bottom margin that large screens use.
                bottomMargin = if (orientation == OrientationAdaptVM.Orientation.Horizontal) 84.dpToPx() else systemBarHeight + 151.dpToPx()
                topMargin = 20.dpToPx()
            }
    }

    override fun onDestroy() {
    }
}
