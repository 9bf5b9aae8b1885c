/*
 * Builds the ViewPager2 that pages through similarViewModel.solutionInfos and keeps it in step
 * with the view model's current index in both directions. createView adds the pager with margins,
 * installs a SolutionInfoAdapter and jumps to the scheme's start index. Swipes reach the view
 * model through pageChangeCallback, and currentIndexFlow emissions come back through
 * PageIndexCollector. onDestroy unregisters the callback and releases the overscroll helper.
 */
package com.bytedance.edu.tutor.solution.similar.module

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.edu.tutor.solution.similar.adapter.SolutionInfoAdapter
import com.bytedance.edu.tutor.solution.similar.overscroll.ChunkBlockIndexingInfo
import com.bytedance.edu.tutor.solution.similar.scheme.getIndex
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.tools.dpToPx
import com.ss.android.agilelogger.ALog
import hippo.model.model_exercise.kotlin.QuestionSourceType

class SimilarUIContainerModule(mContext: ModuleHost) : BaseSimilarUIModule(mContext) {
  /**
   * Null until createView runs; PageIndexCollector also uses it to scroll the pager and change its
   * margin.
   */
  var pager: ViewPager2? = null

  private var overscrollHelper: ChunkBlockIndexingInfo? = null

  override fun createView(group: ViewGroup?) {
    ALog.i("[similar_page][SimilarUIContainerModule]", "onBind start.")
    pager = ViewPager2(appContext)

    // ViewPager2 keeps its pages in an inner RecyclerView as its first child. If that child is not
    // a RecyclerView, no overscroll helper is created and release in onDestroy is skipped.
    val recyclerView = pager?.getChildAt(0) as? RecyclerView
    if (recyclerView != null) {
      overscrollHelper = ChunkBlockIndexingInfo(recyclerView)
      overscrollHelper?.overScrollAlwaysEnable(1)
    }
    pager?.elevation = getElevation().toFloat()

    pager?.run {
      group?.addView(
        this,
        ViewGroup.MarginLayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
          // Uses the same margin rule as PageIndexCollector: similar questions get
          // primaryDimension plus 24dp, others get 24dp only. A null current entry counts as not
          // similar.
          val isSimilar = similarViewModel.getCurrentEntry()?.value?.let {
            it.questionSourceType != null && it.questionSourceType == QuestionSourceType.SimilarQuestion.value
          } ?: false
          bottomMargin = (if (isSimilar) primaryDimension.toInt() + 24.dpToPx() else 24.dpToPx())
          topMargin = secondaryDimension.toInt() + systemBarHeight
        }
      )
    }

    pager?.isUserInputEnabled = true
    pager?.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
    // SolutionInfoAdapter needs a FragmentActivity, so if the pager's context is not one, no
    // adapter is set.
    val activity = pager?.context as? FragmentActivity
    activity?.run {
      val adapter = SolutionInfoAdapter(activity, solutionViewModel)
      pager?.adapter = adapter
      adapter.updateSolutions(similarViewModel.solutionInfos.values.toList())
    }
    // Jumps to the start index without animation. The callback is registered only afterwards, so
    // this first jump does not reach onPageSelected.
    pager?.setCurrentItem(similarViewModel.schemeSource.getIndex(), false)
    pager?.registerOnPageChangeCallback(pageChangeCallback)

    initObserver()
    ALog.i("[similar_page][SimilarUIContainerModule]", "onBind end.")
  }

  private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
      ALog.i("[similar_page][SimilarUIContainerModule]", "on page scroll state changed: $state.")
      super.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      ALog.i("[similar_page][SimilarUIContainerModule]", "on page scrolled: position:$position, positionOffset:$positionOffset, positionOffsetPixels:$positionOffsetPixels.")
      super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
      ALog.i("[similar_page][SimilarUIContainerModule]", "on page selected: $position.")
      similarViewModel.currentIndex = position
    }
  }

  private fun initObserver() {
    safeLaunch {
      similarViewModel.currentIndexFlow.collect(PageIndexCollector(this@SimilarUIContainerModule))
    }
  }

  override fun onDestroy() {
    ALog.i("[similar_page][SimilarUIContainerModule]", "onUnBind start.")
    pager?.unregisterOnPageChangeCallback(pageChangeCallback)
    overscrollHelper?.release()
    ALog.i("[similar_page][SimilarUIContainerModule]", "onUnBind end.")
  }

  fun getElevation(): Int {
    return StepIds.stepThree
  }

  companion object
}
