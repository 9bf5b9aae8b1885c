/*
 * Shows a video area's loading and error states inside one inflated layout, driven through
 * setStatus. START_LOAD hides the error block and shows the loading indicator. NET_ERROR shows the
 * error block with a title, button label and retry action chosen by NoDataType, then hides
 * loading. Any other result only hides loading, so an error block already shown stays visible.
 */
package com.bytedance.edu.tutor.mediaTool.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.setClickListener
import com.bytedance.edu.tutor.async.show
import com.bytedance.edu.tutor.mediaTool.video.util.NoDataType
import com.bytedance.edu.tutor.tools.hide
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.ToastLoadingView

class VideoErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // Inflates into this view itself (attach is true), so every later findViewById searches
        // the inflated children.
        LayoutInflater.from(context).inflate(2131624552, this, true)
    }

    private fun setAction(action: () -> Unit) {
        findViewById<TutorButton?>(R.id.btn_retry)?.setClickListener { action() }
    }

    fun setActionBtnText(text: String) {
        findViewById<TutorButton?>(R.id.btn_retry)?.text = text
    }

    private fun showLoading() {
        findViewById<LinearLayout>(R.id.error_container).hide()
        findViewById<ToastLoadingView?>(R.id.loading)?.show()
    }

    private fun hideLoading() {
        findViewById<ToastLoadingView>(R.id.loading).hide()
    }

    private fun showError(retry: () -> Unit, type: NoDataType?) {
        findViewById<LinearLayout>(R.id.error_container).show()
        // Each call sets the button's click action again with the new retry lambda; with
        // setStatus's default lambda the button does nothing.
        setAction(retry)
        // Only EXCEPTION gets the first title and label; null and every other type fall to the
        // else branch.
        if (type == NoDataType.EXCEPTION) {
            setTitle("视频资源不可用")
            setActionBtnText("知道了")
        } else {
            setTitle("视频加载失败，试试切换网络")
            setActionBtnText("重试")
        }
    }

    /**
     * type and retry are read only for NET_ERROR.
     */
    fun setStatus(result: LoadResult, type: NoDataType? = null, retry: () -> Unit = {}) {
        when (result) {
            LoadResult.START_LOAD -> showLoading()
            LoadResult.NET_ERROR -> {
                showError(retry, type)
                hideLoading()
            }

            else -> hideLoading()
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView?>(R.id.tv_video_error_detail)?.text = title
    }

}
