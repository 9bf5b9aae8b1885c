/*
 * Connects an action bar view in the host layout to the solution view model. Bar clicks and
 * exposures become entrance events, and incoming events decide whether the bar's entrance shows
 * for a result key. Both view models are fetched from the host cast to ViewModelStoreOwner.
 * createView registers the bar listener, a bottom-sheet offset listener and four observers, and
 * each of these may end in updateActionBar. updateActionBar also checks the bottom sheet state
 * before passing visibility on.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.solution.solution_v2.util.actionBarElevation
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OffsetListener
import com.bytedance.edu.tutor.solution.widget.CardInteractionListener
import com.bytedance.edu.tutor.solution.widget.SolutionActionBar
import com.ss.android.agilelogger.ALog
import kotlin.LazyThreadSafetyMode

class ActionBarV3Module(
    private val barViewId: Int,
    private val hostContext: ModuleHost
) : UIModule(hostContext) {

    var actionBar: SolutionActionBar? = null

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so the first access must not race across
     * threads.
     */
    private val solutionVmLazy by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BaseSolutionVM::class.java)
    }

    val viewModel get() = solutionVmLazy

    private val bottomSheetLazy by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BottomSheetStateDispatcher::class.java)
    }

    private val bottomSheetDispatcher get() = bottomSheetLazy

    // Keys already handed to the action bar via exposeKey
    var shownKeys: MutableSet<String> = LinkedHashSet()

    val elevation: Int
        get() = actionBarElevation()

    override fun createView(viewGroup: ViewGroup?) {
        // If viewGroup is null or lacks barViewId, actionBar stays null and every later
        // actionBar?. call does nothing. The offset listener and observers below are still
        // registered.
        actionBar = viewGroup?.findViewById<SolutionActionBar>(barViewId)?.apply {
            this.setOnSolutionBarListener(
                object : CardInteractionListener {
                    override fun onViewClick(view: View) {
                        lifecycleOwner.lifecycleScope.safeLaunch {
                            Logger2.info("1v1点击跳转", "onClick1v1Item")
                            // getResultId(null) can return null, and the string template then
                            // turns it into the key "null".
                            viewModel.entranceUpdateFlow.emit(
                                EntranceOptions(
                                    key = "${viewModel.getResultId(null)}",
                                    strategy = EntranceStrategy.ActionBarEntry,
                                    detectionId = viewModel.detectionId,
                                    imageURI = viewModel.detectionImage?.imageUri.orEmpty(),
                                    imageURL = viewModel.detectionImage?.imageUrl.orEmpty()
                                )
                            )
                        }
                    }

                    override fun onExpose(key: String) {
                        lifecycleOwner.lifecycleScope.safeLaunch {
                            // Exposure sends only the key and strategy, without the detection
                            // fields sent on click.
                            viewModel.entranceRefreshFlow.emit(
                                EntranceOptions(
                                    key = key,
                                    strategy = EntranceStrategy.ActionBarEntry
                                )
                            )
                        }
                    }
                }
            )
            elevation = this@ActionBarV3Module.elevation.toFloat()
        }

        bottomSheetDispatcher.addListener(object : OffsetListener {
            override fun onOffsetChanged(decorDisplayHeight: Float, bsHeight: Float) {
                // This is the share of the sheet height not taken by the decor display. With
                // bsHeight 1000 and decorDisplayHeight 50, offset is 0.95, so the entrance hides.
                // With decorDisplayHeight 200, offset is 0.8, so it shows. A zero bsHeight with
                // equal heights gives NaN, which fails the test and hides it.
                val offset = (bsHeight - decorDisplayHeight) / bsHeight
                updateActionBar(
                    offset < 0.9f,
                    "${viewModel.getResultId(null)}",
                    true
                )
            }
        })

        initObserver()
    }

    private fun initObserver() {
        lifecycleOwner.lifecycleScope.safeLaunch {
            viewModel.entranceFlow.collect {
                it ?: return@collect
                ALog.d("steady1v1Flow", it.toJson())
                // enableKey runs for any visible event, even when the key is not the current
                // result.
                if (it.isVisible) actionBar?.enableKey(it.key.orEmpty())
                val currentKey = viewModel.getResultId(it.pieceId)
                // Only events for the current piece's result go further. If both sides are null
                // they match, but the empty check below stops them.
                if (currentKey?.toString() == it.key) {
                    val key = it.key
                    if (!key.isNullOrEmpty()) {
                        // A key seen for the first time is added to the bar as hidden once, then
                        // revealed by updateActionBar.
                        if (!shownKeys.contains(key)) {
                            shownKeys.add(key)
                            actionBar?.addHiddenKey(key)
                        }
                        updateActionBar(true, key, false)
                    }
                }
            }
        }

        viewModel.pageScrollLiveData.observe(lifecycleOwner) { newPosition ->
            newPosition?.let {
                // An out-of-range position gives a null pieceId, which getResultId receives as is.
                val pieceId = viewModel.questionPieceList.getOrNull(newPosition)?.pieceId
                val currentResultId3 = viewModel.getResultId(pieceId)
                updateActionBar(true, "$currentResultId3", false)
            }
        }

        lifecycleOwner.lifecycleScope.safeLaunch {
            viewModel.questionPieceFlow.collect {
                it ?: return@collect
                val currentResultId3 = viewModel.getResultId(it.pieceId)
                updateActionBar(true, "$currentResultId3", false)
            }
        }

        lifecycleOwner.lifecycleScope.safeLaunch {
            viewModel.questionResultResumeFlow.collect {
                it ?: return@collect
                val key = "${viewModel.getResultId(null)}"
                // Resume events for another result are ignored. For the current one, isResume sets
                // visibility.
                if (key != "${it.resultData.resultId}") {
                    return@collect
                }
                updateActionBar(it.isResume, key, false)
            }
        }
    }

    /**
     * The third argument is true when resetVisibility is set. Otherwise it is true only when
     * isVisible and the bar reports its entrance hidden: for example, visible requested while
     * hidden gives true, and already shown gives false. With no actionBar, the call does nothing.
     */
    fun updateActionBar(isVisible: Boolean, key: String?, resetVisibility: Boolean = false) {
        // The entrance stays hidden while the bottom sheet is in state 4 or 5
        val visibleForBalanceVideoShowing = bottomSheetDispatcher.state != 4 && bottomSheetDispatcher.state != 5
        actionBar?.setEntranceForKey(
            if (visibleForBalanceVideoShowing) isVisible else false,
            key.orEmpty(),
            if (resetVisibility) true else isVisible && actionBar?.entranceVisible == false
        )
    }

    override fun onDestroy() {}
}
