/*
 * Shows a wrong-book question's solution inside a full-size FrameLayout, using view models shared
 * through the host. createView inflates the container, sets its margins and status bar padding,
 * adds it to the parent, and then starts the observers. Two sources drive the R.id.apv slot. Index
 * changes in BaseSolutionVM place a ContainerV3Fragment there, and emissions from
 * WrongBookProcessVM.indexFlow place a MentalCalcResultV2Fragment there. Each one replaces
 * whatever fragment is in the slot, so the source that fires last decides what is shown.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.container.ContainerV3Fragment
import com.bytedance.edu.tutor.solution.solution_v2.container.MentalCalcResultV2Fragment
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WrongBookProcessVM
import com.bytedance.edu.tutor.tools.dpToPx
import com.ixlaren.photo.upload.DisplayUtils

class WrongBookQuestionContainerModule(mContext: ModuleHost) : UIModule(mContext) {

    private val host = mContext
    /**
     * NONE mode: read only on the main thread. The cast fails if the host is not a
     * ViewModelStoreOwner.
     */
    private val baseViewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        val owner: ViewModelStoreOwner = moduleContext as ViewModelStoreOwner
        ViewModelProvider(owner).get(BaseSolutionVM::class.java)
    }
    val baseViewModel: BaseSolutionVM by baseViewModelLazy

    private val wrongBookViewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        val owner: ViewModelStoreOwner = moduleContext as ViewModelStoreOwner
        ViewModelProvider(owner).get(WrongBookProcessVM::class.java)
    }
    val wrongBookViewModel: WrongBookProcessVM by wrongBookViewModelLazy

    private var container: FrameLayout? = null

    //底部tab高度
    @JvmField
    var bottomMargin = 68.dpToPx()

    /**
     * bottomMargin is copied into the layout params here, so it must be set before this call. For
     * example, at density 2 the default 68dp becomes 136px.
     */
    override fun createView(parent: ViewGroup?) {
        container =
            LayoutInflater.from(appContext).inflate(R.layout.base_solution_framelayout, parent, false) as? FrameLayout
        container?.let { c ->
            val padding = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            padding.apply {
                // Fixed 48dp top offset. The status bar padding added next sits inside the
                // container on top of this.
                topMargin = 48.dpToPx()
                bottomMargin = this@WrongBookQuestionContainerModule.bottomMargin
            }
            c.layoutParams = padding
        }
        container?.let { DisplayUtils.applyStatusBarPadding(it) }
        // 将容器添加到父布局中
        parent?.addView(container)

        container?.elevation = getElevation().toFloat()

        // Starts observing only after the container has been added, so any fragment transaction
        // runs once the view is in place.
        initObserver()

    }

    private fun initObserver() {
        // Builds a new ContainerV3Fragment for the current piece id on every index change.
        baseViewModel.indexLiveData.observe(lifecycleOwner) {
            val stepThreeId = baseViewModel.getCurrentPieceId()
            //将原生步骤拖布进去
            val containerV3Fragment = ContainerV3Fragment().apply {
                initPieceInfo(stepThreeId)
            }
            (appContext as? FragmentActivity)?.supportFragmentManager?.beginTransaction()?.replace(R.id.apv, containerV3Fragment)
                ?.commitAllowingStateLoss()
            // An index that returns to an earlier piece overwrites that piece's entry with the new
            // fragment.
            baseViewModel.containerFragmentMap[stepThreeId] = containerV3Fragment
        }

        lifecycleOwner.lifecycleScope.safeLaunch {
            // The emitted value is ignored. Every argument is read from schemaModel at emission
            // time. With no schema, detectionId and mental_search_id become the text "null", and
            // searchId, subject and the index become 0.
            wrongBookViewModel.indexFlow.collect {
                //将心算步骤拖布进去
                val extras = Bundle()
                val wrongBookSchemaModel = baseViewModel.schemaModel
                extras.putString("detectionId", wrongBookSchemaModel?.detectionId.toString())
                extras.putInt("solution_enter_from_type", 3)
                extras.putLong("solution_search_id", wrongBookSchemaModel?.wrongBookSchemeParam?.searchId ?: 0L)
                extras.putInt("subject", wrongBookSchemaModel?.wrongBookSchemeParam?.subject ?: 0)
                val currentIndex = wrongBookSchemaModel?.wrongBookSchemeParam?.questionIndex ?: 0
                extras.putInt("question_index_mental", currentIndex)
                extras.putInt("calc_question_index", currentIndex)
                extras.putString("searchType", "wrong_book_detail")
                extras.putString("mental", "1")
                extras.putString("mental_search_id", wrongBookSchemaModel?.wrongBookSchemeParam?.searchId.toString())
                extras.putInt("solution_enter_from_type", 3)

                val containerFragment = MentalCalcResultV2Fragment().apply {
                    arguments = extras
                }
                (appContext as? FragmentActivity)?.supportFragmentManager?.beginTransaction()?.replace(R.id.apv, containerFragment)
                    ?.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Nothing to release here, because the LiveData observer and the collector are both bound to
     * lifecycleOwner and end with it.
     */
    override fun onDestroy() {

    }

    fun getElevation() = StepIds.stepThree
}
