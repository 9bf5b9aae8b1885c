/*
 * This is the load-more footer for SmartRefreshLayout, with a progress bar and a label. Label
 * texts come from the loadingText and noMoreDataText XML attributes or the custom setters. When
 * these are null, the text falls back to string resources. setNoMoreData and onStartAnimator
 * rebuild the label from the stored texts. onFinish swaps in failure text when loading failed.
 */
package com.edu.tutor.guix.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brisabex.hippo.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import util.ViewUtils

class CommonRefreshFooter : LinearLayout, RefreshFooter {
    /**
     * These getters call findViewById on each access, so they work only after the constructor has
     * inflated the layout.
     */
    private val loading_progress: ProgressBar
        get() = findViewById(R.id.loading_progress)
    private val loading_txt: TextView
        get() = findViewById(R.id.loading_txt)
    private val container: View
        get() = findViewById(R.id.container)

    /**
     * Null means the string resource is used. An empty loadingText hides the label, while an empty
     * noMoreText shows an empty label.
     */
    private var noMoreText: String? = null
    private var loadingText: String? = null

    /**
     * Setting this updates only the stored text. The label changes at the next setNoMoreData() or onStartAnimator() call.
     */
    var customNoMoreText: String?
        get() = noMoreText
        set(value) {
            noMoreText = value
        }

    /**
     * This follows the same rule as customNoMoreText: the change shows at the next
     * setNoMoreData(false) or onStartAnimator().
     */
    var customLoadingText: String?
        get() = loadingText
        set(value) {
            loadingText = value
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_common_load_more_footer, this)
        loading_progress.indeterminateDrawable =
                ContextCompat.getDrawable(context, R.drawable.tutor_load_more_loading_progress)
        loading_progress.isIndeterminate = false
        attrs?.let {
            // The indices follow this array's order: 0 is loadingText and 1 is noMoreDataText. An
            // attribute that is not set yields null, which later falls back to the resource.
            val ta = context.obtainStyledAttributes(
                    it, intArrayOf(
                    R.attr.loadingText,
                    R.attr.noMoreDataText
            )
            )
            noMoreText = ta.getString(1)
            loadingText = ta.getString(0)
            // The TypedArray must not be read after recycle, so both strings are copied out first.
            ta.recycle()
        }
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, footerHeight: Int) {
    }

    override fun setNoMoreData(isNoMoreData: Boolean): Boolean {
        // In the no-more state the label is always shown, even when the text is empty.
        if (isNoMoreData) {
            ViewUtils.hide(loading_progress)
            ViewUtils.show(loading_txt)
            loading_txt.text = noMoreText ?: resources.getString(R.string.tutor_refresh_no_more_data)
        } else {
            ViewUtils.show(loading_progress)
            val text = loadingText ?: resources.getString(R.string.tutor_refresh_load_more_loading)
            // Example: customLoadingText set to "" hides the label, while null shows the resource
            // text.
            if (text.isNotEmpty()) {
                ViewUtils.show(loading_txt)
                loading_txt.text = text
            } else {
                ViewUtils.hide(loading_txt)
            }
        }
        return true
    }



    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    /**
     * Same label rules as setNoMoreData(false): empty text hides the label and null uses the resource.
     */
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        val loadingText = this.loadingText ?: resources.getString(R.string.tutor_refresh_load_more_loading)
        if (loadingText.isNotEmpty()) {
            ViewUtils.show(loading_txt)
            loading_txt.text = loadingText
        } else {
            ViewUtils.hide(loading_txt)
        }
        ViewUtils.show(loading_progress)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    /**
     * On failure the progress bar is hidden and the failure text is set. The returned 3000 is the
     * delay in milliseconds before the footer closes, while success returns 0. The label's
     * visibility is not changed, so if an empty loading text hid it earlier, the failure text
     * stays hidden.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (!success) {

            ViewUtils.hide(loading_progress)
            loading_txt.text =   resources.getString(R.string.tutor_refresh_failed)
            return 3000
        }
        return 0
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * The height goes to the inner container view, not to the footer itself.
     */
    fun setContentHeight(height: Int) {
        ViewUtils.setHeight(container, height)
    }
    fun setLoadMoreRetryCallback(callback: () -> Unit) {
    }

}
