/*
 * Builds the wrong-question browsing screen inside the host container: a ViewPager2 of question
 * pages, a fixed AI-generated caption at the bottom, and a centered loading overlay. Page
 * callbacks write the selected index into the shared view model and request prefetches when the
 * user reaches either end of the list. The observers started at the end of createView handle
 * delete events with toasts and the overlay. They handle index changes by pushing the view model's
 * list into the adapter and then moving the pager. createView must run first, because the
 * observers use the pager, adapter and loading view it creates.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.module

import android.app.Activity
import android.graphics.Color
import android.util.Size
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.launch
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.DeleteQuestionEvent
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.guix.widget.TutorLoadingView
import com.ss.android.agilelogger.ALog

class WrongQuestionContainerModule(mContext: ModuleHost) : WrongQuestionBaseModule(mContext) {

  var pager: ViewPager2? = null
  var adapter: WrongQuestionAdapter? = null

  private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
      ALog.i(TAG, "on page scroll state changed: $state.")
      super.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      ALog.i(TAG, "on page scrolled: position:$position, positionOffset:$positionOffset, positionOffsetPixels:$positionOffsetPixels.")
      // This runs on every scroll callback, so prefetch can be requested many times in one drag
      // while the reported position is the first or last page; per the logs, true means the front
      // of the list.
      if (position == wrongQuestionVM.wrongQuestionList.lastIndex) wrongQuestionVM.preFetch(false)
      if (position == 0) wrongQuestionVM.preFetch(true)
      super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
      ALog.i(TAG, "on page selected: $position,lastIndex:${wrongQuestionVM.wrongQuestionList.lastIndex}")
      // Keeps the view model's index in step with what the user sees, including swipes that never
      // go through currentIndexLiveData.
      wrongQuestionVM.currentIndex = position
      // Either of the last two pages triggers a back prefetch; with 10 items, positions 8 and 9
      // both do. With a single item, position 0 requests both directions.
      if (position == wrongQuestionVM.wrongQuestionList.lastIndex || position == wrongQuestionVM.wrongQuestionList.lastIndex - 1) {
        ALog.i(TAG, "prefetch front:false, index:$position")
        wrongQuestionVM.preFetch(false)
      }
      if (position == 0) {
        ALog.i(TAG, "prefetch front:true, index:$position")
        wrongQuestionVM.preFetch(true)
      }
      ALog.i(TAG, "on page selected: $position.")
    }
  }
  var loadingView: TutorLoadingView? = null

  companion object {
    private const val TAG = "[wrong_question][container_module]"
    private val generatedTextColor = Color.parseColor("#661A2429")
  }

  override fun createView(container: ViewGroup?) {
    pager = ViewPager2(appContext).apply {
      elevation = this@WrongQuestionContainerModule.getElevation().toFloat()
      isUserInputEnabled = true
      // -1 is ViewPager2's default offscreen limit, leaving page retention to RecyclerView
      // caching.
      offscreenPageLimit = -1
      registerOnPageChangeCallback(pageChangeCallback)
      // The adapter exists only when the context is a FragmentActivity; otherwise it stays null
      // and later adapter calls are skipped.
      val adapter = (context as? FragmentActivity)?.let {
        WrongQuestionAdapter(it, wrongQuestionVM.isWrongBookV2)
          .also { adapter ->
            adapter.updateData(wrongQuestionVM.wrongQuestionList)
            this@WrongQuestionContainerModule.adapter = adapter
          }
      }
      this.adapter = adapter
    }.also {
      container?.addView(
        it,
        ViewGroup.MarginLayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
          // The top margin clears a header of dimenPx plus the system bar. The 32dp bottom margin
          // keeps pages clear of the caption anchored 10dp above the bottom.
          topMargin = dimenPx.toInt() + systemBarHeight
          bottomMargin = 32.dpToPx()
        }
      )
    }
    container?.addView(
      TextView(appContext).apply {
        setTextAppearance(R.style.TutorBodyText2R)
        setTextColor(generatedTextColor)
        text = "内容由AI生成"
        alpha = 0.8f
      },
      FrameLayout
        .LayoutParams(
          FrameLayout.LayoutParams.WRAP_CONTENT,
          FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
          bottomMargin = 10.dpToPx()
          gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
    )
    loadingView = TutorLoadingView(appContext).apply {
      gravity = Gravity.CENTER
      // One level above the pager so the overlay draws over the pages.
      elevation = (this@WrongQuestionContainerModule.getElevation() + 1).toFloat()
      setLoadingSize(Size(24.dpToPx(), 24.dpToPx()))
      hide()
    }.also {
      container?.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
    initObservers()
  }

  private fun initObservers() {
    wrongQuestionVM.deleteEventLiveData.observe(lifecycleOwner) {
      ALog.i(TAG, "deleteQuestionEvent: $it")
      when (it) {
        DeleteQuestionEvent.START -> {
          loadingView?.let { loadingView ->
            loadingView.show()
            loadingView.startAnimation()
          }
        }
        DeleteQuestionEvent.SUCCESS -> {
          ToastManager.show("删除成功")
          loadingView?.hide()
          // When the last question is deleted, the screen closes instead of showing an empty
          // pager.
          if (wrongQuestionVM.totalNum() < 1) (appContext as? Activity)?.finish()
        }
        else -> {
          ToastManager.show("删除失败")
          loadingView?.hide()
        }
      }
    }
    wrongQuestionVM.currentIndexLiveData.observe(lifecycleOwner) { targetIndex ->
      ALog.i(TAG, "data set changed event targetIndex:$targetIndex")
      // The data is refreshed before moving so that the target index exists in the adapter.
      adapter?.updateData(wrongQuestionVM.wrongQuestionList)
      // setCurrentItem to the current item fires no onPageSelected, so the back prefetch for the
      // last two pages is repeated here.
      if (pager?.currentItem == targetIndex) {
        when (targetIndex) {
          wrongQuestionVM.wrongQuestionList.lastIndex -> {
            wrongQuestionVM.preFetch(false)
          }
          wrongQuestionVM.wrongQuestionList.lastIndex - 1 -> wrongQuestionVM.preFetch(false)
          else -> {}
        }
      }
      // Negative targets are clamped to 0, and the jump is not animated.
      pager?.setCurrentItem(targetIndex.coerceAtLeast(0), false)
    }
    lifecycleOwner.lifecycleScope.launch {
      // Collection is tied to the lifecycle owner's scope, so it is cancelled with that scope.
      wrongQuestionVM.currentIndexFlow.collect(IndexChangeCollector(this@WrongQuestionContainerModule))
    }
  }

  fun getElevation(): Int = StepIds.stepThree

}
