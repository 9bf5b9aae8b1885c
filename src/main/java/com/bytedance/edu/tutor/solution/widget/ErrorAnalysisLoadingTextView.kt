/*
 * Frame layout that inflates its own content and shows a looping Lottie animation while the status
 * is null or LOADING, hiding and cancelling it for any other status. updateStatus skips a status
 * equal to the last one, and view lookups go through a per-instance cache.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.solution_v2.widget.ErrorAnalysisUIState
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.ss.android.agilelogger.ALog
import java.util.LinkedHashMap

class ErrorAnalysisLoadingTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?
) : FrameLayout(context, attrs) {

  // 缓存 findViewById 的结果
  private val viewCache: MutableMap<Int, View> = LinkedHashMap()

  init {
    LayoutInflater.from(context).inflate(R.layout.error_analysis_loading_text_layout, this)
  }

  private var uiState: ErrorAnalysisUIState? = null

  fun updateStatus(status: ErrorAnalysisUIState?) {
    ALog.e("ErrorAnalysisLoadingTextView", "updateText,status:${status}")
    // uiState starts null, so a first call with null returns here and starts no animation.
    if (status == uiState) {
      return
    }

    when (status) {
      null, ErrorAnalysisUIState.LOADING -> {
        startErrorAnimation()
      }
      else -> {
        stopErrorAnimation()
      }
    }

    uiState = status
  }

  private fun startErrorAnimation() {
    findCachedView(R.id.animation_view)?.let {
      (it as TutorLottieAnimationView).show()
      it.setAnimation("error_analysis/shengluehao.json")
      // -1 makes Lottie repeat without end until cancelAnimation in stopErrorAnimation.
      it.repeatCount = -1
      it.playAnimation()
    }
  }

  private fun stopErrorAnimation() {
    findCachedView(R.id.animation_view)?.let {
      (it as TutorLottieAnimationView).hide()
      it.cancelAnimation()
    }
  }

  fun findCachedView(id: Int): View? {
    var view = viewCache[id]
    // Only found views are cached, so a missing id is looked up again on every call; cached views
    // are never dropped.
    if (view == null) {
      view = findViewById<View>(id)
      if (view != null) {
        viewCache[id] = view
      }
    }
    return view
  }
}
