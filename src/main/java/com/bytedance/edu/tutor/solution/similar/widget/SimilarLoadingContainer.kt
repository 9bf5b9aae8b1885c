package com.bytedance.edu.tutor.solution.similar.widget

import android.content.Context
import android.util.AttributeSet
import com.brisabex.hippo.R
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView

/**
 * 相似题页面的加载态：无法解答、可重试的错误，以及内容已展示；加载中沿用基类的 showLoading。
 */
class SimilarLoadingContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TutorBaseEmptyView(context, attrs, defStyleAttr) {

    fun showContent() = updateStatus(LoadResult.FINISH_LOAD)

    fun showCannotSolve() {
        setupTitleText(context.getString(R.string.solution_activity_net_empty_title))
        updateStatus(LoadResult.EMPTY)
    }

    fun showErrorWithRetry(retry: () -> Unit) {
        setupTitleText(context.getString(R.string.solution_activity_net_error_title))
        setupButtonText(context.getString(R.string.solution_activity_net_error_button))
        updateStatus(LoadResult.NET_ERROR, retry)
    }
}
