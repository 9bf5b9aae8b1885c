/*
 * Shows like and dislike buttons whose icons reflect a FeedBackIconState and whose taps go to
 * caller-supplied callbacks. Construction inflates the layout and wires both tap areas once. The
 * listeners read onLikeClick and onDislikeClick only when tapped. So bindFeedback can swap
 * handlers and state on a reused view without registering listeners again.
 */
package com.bytedance.edu.tutor.im.common.card.feedback

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.model.model.FeedBackIconState
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener

class FeedbackWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var onLikeClick: (() -> Unit)? = null
    var onDislikeClick: (() -> Unit)? = null
    private var onSubmitClick: (() -> Unit)? = null

    /**
     * Last state given to bindFeedback; null until the first bind.
     */
    var feedState:FeedBackIconState? = null

    init {
        inflate(context, R.layout.im_feedback_widget, this)
        initClickListeners()
    }

    private fun initClickListeners() {
        findViewById<FrameLayout>(R.id.likeLayout)?.setClickListener {
        onLikeClick?.invoke()
        }

        findViewById<FrameLayout>(R.id.dislikeLayout)?.setClickListener {
            onDislikeClick?.invoke()
        }

        // The correct button is hidden at construction, and nothing here shows it again.
        findViewById<ImageView>(R.id.correctBtn)?.hide()
    }

    /**
     * Callbacks are replaced before the icons are repainted, so a rebind with a new callback
     * object takes effect on the next tap.
     */
    fun bindFeedback(state: FeedBackIconState,callBack: FeedbackWidgetCallback) {
        onLikeClick =callBack.helpfulCallback
        onDislikeClick = callBack.unHelpfulCallback
        onSubmitClick = callBack.reportBugCallback

        feedState = state
        updateIcons(state)
    }

    private fun updateIcons(state: FeedBackIconState) {
        // LIKE or DISLIKE selects exactly one icon; any other state shows both unselected. Icon
        // views that are not found are skipped by the safe calls.
        when (state) {
            FeedBackIconState.DISLIKE  -> {
                findViewById<ImageView>(R.id.likeIcon)?.setImageResource(R.drawable.common_ic_new_like)
                findViewById<ImageView>(R.id.dislikeIcon)?.setImageResource(R.drawable.common_ic_new_dislike_selected)
            }
            FeedBackIconState.LIKE  -> {
                findViewById<ImageView>(R.id.likeIcon)?.setImageResource(R.drawable.common_ic_new_like_selected)
                findViewById<ImageView>(R.id.dislikeIcon)?.setImageResource(R.drawable.common_ic_new_dislike)
            }
            else -> {
                findViewById<ImageView>(R.id.likeIcon)?.setImageResource(R.drawable.common_ic_new_like)
                findViewById<ImageView>(R.id.dislikeIcon)?.setImageResource(R.drawable.common_ic_new_dislike)
            }
        }
    }
}
