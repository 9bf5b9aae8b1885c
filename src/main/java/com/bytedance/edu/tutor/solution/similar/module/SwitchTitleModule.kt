/*
 * Inflates the title bar above the similar-question pager. It has a back button that reports an
 * exit event and finishes the activity, and a switch widget that shows the position out of the
 * total. The widget counts from one while similarViewModel.currentIndex counts from zero, so
 * clicks subtract one before writing the index and SwitchIndexCollector adds one on each emission.
 * When AppInfoService.isLocal() is true, a long press on the widget opens SimilarDebugDialog for
 * the current entry.
 */
package com.bytedance.edu.tutor.solution.similar.module

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.solution.OnIndexChangedListener
import com.bytedance.edu.tutor.solution.SolutionSwitchTitleWidget
import com.bytedance.edu.tutor.solution.TitleIndexChangeEvent
import com.bytedance.edu.tutor.solution.similar.SimilarDebugDialog
import com.bytedance.edu.tutor.solution.similar.scheme.getIndex
import com.bytedance.edu.tutor.solution.solution_v2.BaseSolutionActivity
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.news.common.service.manager.lookup.getService
import com.ixlaren.photo.upload.DisplayUtils
import com.ss.android.agilelogger.ALog

class SwitchTitleModule(mContext: ModuleHost) : BaseSimilarUIModule(mContext) {

  /**
   * Found in the inflated layout during createView and updated by SwitchIndexCollector on each
   * index emission.
   */
  internal var titleWidget: SolutionSwitchTitleWidget? = null

  override fun createView(group: ViewGroup?) {
    val view = LayoutInflater.from(appContext).inflate(
      R.layout.layout_solution_similar_question_ui_container_switch_title_widget,
      group,
      false
    )

    view?.run {
      elevation = this@SwitchTitleModule.getElevation().toFloat()
      DisplayUtils.applyStatusBarPadding(this)
      findViewById<View>(R.id.back_view)?.setClickListener {
        ALog.i(
          "[similar_page][SimilarQuestionTitleModule]",
          "back_view click."
        )
        reportShowEvent(mutableMapOf("button_type" to "exit"))
        (mContext.getContext() as? Activity)?.finish()
      }
      titleWidget = findViewById<SolutionSwitchTitleWidget>(R.id.title_switch_view)
      titleWidget?.run {
        // For example, with 5 entries and a scheme index of 2, the widget starts at 3 of 5.
        setIndexInfo(similarViewModel.solutionInfos.size, newCurrentIndex = similarViewModel.schemeSource.getIndex() + 1)
        setOnIndexChangedListener(object : OnIndexChangedListener {
          override fun onIndexChanged(event: TitleIndexChangeEvent) {
            ALog.i(
              "[similar_page][SimilarQuestionTitleModule]",
              "switch comp index changed, isLeftClick:${event.isLeftClick}, newIndex:${event.newIndex}, oldIndex:${event.oldIndex}"
            )
            // Converts back to zero-based, so newIndex 3 writes currentIndex 2.
            similarViewModel.currentIndex = event.newIndex - 1
            reportShowEvent(mutableMapOf("button_type" to if (event.isLeftClick) "last_question" else "next_question"))
          }
        })
        // The long-press listener is registered only when the service is found and isLocal()
        // returns true.
        if (getService<AppInfoService>()?.isLocal() == true) {
          setOnLongClickListener {
            val activity = context as? BaseSolutionActivity
            val fragmentManager = activity?.supportFragmentManager
            if (fragmentManager != null) {
              // elementAt walks the map entries in iteration order and expects currentIndex to lie
              // within solutionInfos. The dialog takes the first piece and its first search
              // result, either of which may be null.
              val solutionInfo = similarViewModel.solutionInfos.entries.elementAt(similarViewModel.currentIndex).value
              val piece = solutionInfo.data?.firstOrNull()
              val result = piece?.searchResults?.firstOrNull()

              val dialog = SimilarDebugDialog(
                similarViewModel.currentIndex,
                solutionInfo.similarId,
                piece,
                result,
                streamingViewModel.getStrings(result?.resultId),
                solutionViewModel
              ).also {
                it.show(fragmentManager, null)
              }
            }
            // Returning true consumes the long press whether or not a dialog was shown.
            true
          }
        }
      }

      group?.addView(
        this,
        ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        )
      )
    }
    initObserver()
  }

  private fun initObserver() {
    safeLaunch {
      similarViewModel.currentIndexFlow.collect(SwitchIndexCollector(this@SwitchTitleModule))
    }
  }

  fun getElevation(): Int {
    return StepIds.stepThree
  }

  override fun onDestroy() {}

  companion object
}
