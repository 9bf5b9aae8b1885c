/*
 * Overlay for a video's load state that switches between a loading view and an action layout with
 * a title and one button. Callers drive it through showStatus, which maps a LoadResult onto the
 * private show and hide steps. setTitle and setActionBtnText can override the texts afterwards.
 */
package com.bytedance.edu.tutor.lesson.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bytedance.edu.tutor.lesson.databinding.AiLessonPlayerVideoErrorViewLayoutBinding
import com.bytedance.edu.tutor.lesson.video.util.NoDataType
import com.edu.tutor.guix.placeholder.LoadResult
import viewext.onClick
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.visible

class VideoErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding: AiLessonPlayerVideoErrorViewLayoutBinding =
        AiLessonPlayerVideoErrorViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private fun setAction(action: () -> Unit) {
        binding.retryButton.onClick { action.invoke() }
    }

    fun setActionBtnText(text: String) {
        binding.retryButton.text = text
    }

    private fun showLoading() {
        binding.actionLayout.gone()
        binding.loadingView.visible()
    }

    private fun hideLoading() {
        binding.loadingView.gone()
    }

    private fun showError(action: () -> Unit, noDataType: NoDataType?) {
        binding.actionLayout.visible()
        setAction(action)
        // EXCEPTION gets the acknowledge-style texts, while null or any other type gets the
        // network-retry texts; the same callback is attached to the button in both cases.
        if (noDataType == NoDataType.EXCEPTION) {
            setTitle("视频资源不可用")
            setActionBtnText("知道了")
        } else {
            setTitle("视频加载失败，试试切换网络")
            setActionBtnText("重试")
        }
    }

    fun showStatus(status: LoadResult, noDataType: NoDataType? = null, retry: () -> Unit = {}) {
        when (status) {
            // Loading hides the action layout, so its button can't be pressed while a reload runs.
            LoadResult.START_LOAD -> {
                showLoading()
            }

            LoadResult.NET_ERROR -> {
                showError(retry, noDataType)
                hideLoading()
            }

            else -> {
                hideLoading()
            }
        }
    }

    fun setTitle(title: String) {
        binding.messageText.text = title
    }
}
