/*
 * Runs when the stem view's LaTeX text is ready and, only with async parsing enabled, posts a
 * render-success status to the fragment's view model.
 */
package com.bytedance.edu.tutor.solution.v3

import android.text.Spannable
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.solution.similar.widget.SimilarStemView
import com.edu.ev.latex.android.markdown.LatexFeatureFlags

/**
 * 描述：SimilarStemView LaTeX 渲染回调
 */
internal class StemRenderCallback(
    private val widget: SimilarStemView,
    private val fragment: SimilarResultFragment
) : (Spannable?) -> Unit {

    override operator fun invoke(spannable: Spannable?) {
        onSpannableReady(spannable)
    }

    private fun onSpannableReady(spannable: Spannable?) {
        if (LatexFeatureFlags.isOnetexAsyncParseEnabled()){
            // The spannable itself is ignored, the post defers the status to a later UI turn, and
            // a null view model skips it.
            widget.post {
                notifyViewRenderSuccess(fragment)
            }
        }
    }

    private fun notifyViewRenderSuccess(fragment: SimilarResultFragment) {
        fragment.getViewModel()?._conversationStatus?.postValue(ConversationStatus.ONETEX_RENDER_SUCCESS)
    }
}
