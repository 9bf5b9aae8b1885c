/*
 * Controls a hint label's visibility from the detection type of the shared solution view model,
 * piece results, bottom sheet state and screen orientation. Similar questions show it at creation;
 * questions and wrong questions show it on any piece result; correct answers show it when the
 * sheet state is 3 or 6. The hintShown flag records that the hint was revealed, so returning to
 * vertical orientation restores that choice.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.entity.isCorrect
import com.bytedance.edu.tutor.solution.entity.isQuestion
import com.bytedance.edu.tutor.solution.entity.isSimilarQuestion
import com.bytedance.edu.tutor.solution.entity.isWrongQuestion
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show

class SolutionVisibilityModule(mContext: ModuleHost) : UIModule(mContext) {
    /**
     * Both view models come from the host's store, so they are shared with other modules; the cast
     * throws if the host is not a ViewModelStoreOwner.
     */
    private val solutionVM: BaseSolutionVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner)
                .get(BaseSolutionVM::class.java)
    }
    private val dispatcher: BottomSheetStateDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner)
                .get(BottomSheetStateDispatcher::class.java)
    }

    /**
     * The pair's values are ignored; any emission counts as a result.
     */
    private val rangeObserver = Observer<Pair<Long?, Long?>> {
        if (solutionVM.detectionType?.isQuestion() == true || solutionVM.detectionType?.isWrongQuestion() == true) {
            hintShown = true
            hintView?.show()
        }
    }

    private val stateObserver = Observer<Int> {
        if (it == 3 || it == 6) {
            if (solutionVM.detectionType?.isCorrect() == true) {
                hintShown = true
                hintView?.show()
            }
        }
    }

    /**
     * Stays null if createView gets a null root or the id is missing, so every show or hide
     * becomes a no-op.
     */
    private var hintView: TextView? = null
    private var hintShown = false

    override fun createView(root: ViewGroup?) {
        hintView = root?.findViewById(R.id.iv_similar_question_hint)

        if (solutionVM.detectionType?.isSimilarQuestion() == true) {
            hintShown = true
            hintView?.show()
        } else {
            hintView?.hide()
        }

        // LiveData replays its latest value once the lifecycle is active, so an earlier result
        // still reveals the hint.
        solutionVM.pieceResultLiveData.observe(lifecycleOwner, rangeObserver)
        dispatcher.currentState.observe(lifecycleOwner, stateObserver)

        enableOrientationAdapt()
    }

    override fun onOrientationChanged(orientation: OrientationAdaptVM.Orientation) {
        // Horizontal always shows the hint, but only a correct type is remembered; other
        // unrevealed types hide again in vertical.
        if (orientation == OrientationAdaptVM.Orientation.Horizontal) {
            if (solutionVM.detectionType?.isCorrect() == true) {
                hintShown = true
            }
            hintView?.show()
        } else {
            if (hintShown) hintView?.show() else hintView?.hide()
        }
    }

    override fun onDestroy() {
        solutionVM.pieceResultLiveData.removeObserver(rangeObserver)
        dispatcher.currentState.removeObserver(stateObserver)
    }
}
