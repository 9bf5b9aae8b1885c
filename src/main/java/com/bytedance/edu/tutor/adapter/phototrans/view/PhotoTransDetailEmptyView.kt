/*
 * Placeholder that inflates its own layout and switches between a loading container and an empty
 * or error view according to a LoadResult. The child views are found lazily, after inflation in
 * init has added them. setupEmptyView fills in the fixed texts for the empty state, its retry
 * button and the loading animation.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView

class PhotoTransDetailEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(2131624525, this, true)
    }

    private val emptyViewLazy: Lazy<TutorBaseEmptyView> = lazy { findViewById(R.id.ag3) }
    private val loadingViewLazy: Lazy<LinearLayout> = lazy { findViewById(2131429266) }

    private fun getEmptyView() = emptyViewLazy.value
    private fun getLoadingView() = loadingViewLazy.value

    fun setupEmptyView() {
        getEmptyView().apply {
            setEmptyText("暂无数据")
            clearDetailText()
            setupButtonText("点击重试")
            setLottieLoadingText("页面加载中")
        }
    }

    /**
     * START_LOAD shows the loading container and hides the empty view. FINISH_LOAD only hides the
     * loading container and leaves the empty view as it was. EMPTY shows the empty view without
     * updating its status. The three error kinds are all shown as ERROR_NO_LOADING with the retry
     * callback, and any other status is passed on unchanged.
     */
    fun showLoadResult(status: LoadResult, retry: () -> Unit) {
        when (status) {
            LoadResult.START_LOAD -> showEmptyView()
            LoadResult.FINISH_LOAD -> showLoadingView()
            LoadResult.EMPTY -> showErrorView()
            LoadResult.ERROR_NO_LOADING, LoadResult.NET_ERROR, LoadResult.ERROR_CAN_RETRY -> {
                showErrorView()
                getEmptyView().updateStatus(LoadResult.ERROR_NO_LOADING, retry)
            }
            else -> {
                showErrorView()
                getEmptyView().updateStatus(status, retry)
            }
        }
    }

    private fun showEmptyView() {
        getLoadingView().show()
        getEmptyView().hide()
    }

    private fun showLoadingView() {
        getLoadingView().hide()
    }

    private fun showErrorView() {
        getEmptyView().show()
        getLoadingView().hide()
    }
}
