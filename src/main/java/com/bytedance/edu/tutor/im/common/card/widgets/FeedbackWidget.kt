/*
 * Shows thumb-up and thumb-down buttons and forwards their taps to handlers supplied by bind. Each
 * constructor runs the init block. That block inflates the layout, hides the under-line image and
 * attaches click listeners. The listeners read onLike and onDislike only when a tap happens, so
 * handlers set after construction still take effect. bind also swaps the two tip icons between
 * gray and green to reflect the current state.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bytedance.edu.tutor.im.common.card.feedback.FeedbackWidgetCallback
import com.bytedance.edu.tutor.tools.ViewUtils

class FeedbackWidget : LinearLayout {
    /**
     * Caches child views by id so bind does not repeat findViewById for the same views.
     */
    private val viewCache = mutableMapOf<Int, View>()
    @JvmField
    var onLike: (() -> Unit)? = null
    @JvmField
    var onDislike: (() -> Unit)? = null
    private var onIconClick: (() -> Unit)? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        // Inflation must come before setupListeners, because that method looks up the inflated
        // children.
        inflate(context, R.layout.im_feedback_widget, this)
        setupListeners()
    }

    private fun setupListeners() {
        findViewCached<FrameLayout>(R.id.thumb_up)?.run {
            ViewUtils.setClickListener(this) {
                onLike?.invoke()
            }
        }
        findViewCached<FrameLayout>(R.id.thumb_down)?.run {
            ViewUtils.setClickListener(this) {
                onDislike?.invoke()
            }
        }
        findViewCached<ImageView>(R.id.under_line)?.run {
            ViewUtils.hide(this)
        }

    }

    /**
     * Replaces all three handlers on every call, so a reused widget drops the handlers from its
     * previous bind.
     */
    fun bind(state: FeedBackIconState, callBack: FeedbackWidgetCallback) {
        onLike = callBack.helpfulCallback
        onDislike = callBack.unHelpfulCallback
        onIconClick = callBack.reportBugCallback
        // LIKE turns the up tip green and DISLIKE turns the down tip green; every other state
        // leaves both tips gray.
        when (state) {
            FeedBackIconState.LIKE -> {
                findViewCached<ImageView>(R.id.thumb_down_tip)?.run {
                    setImageResource(R.drawable.im_cat_thumb_down_tip_gray)
                }
                findViewCached<ImageView>(R.id.thumb_up_tip)?.run {
                    setImageResource(R.drawable.im_cat_thumb_up_tip_green)
                }
            }
            FeedBackIconState.DISLIKE -> {
                findViewCached<ImageView>(R.id.thumb_down_tip)?.run {
                    setImageResource(R.drawable.im_cat_thumb_down_tip_green)
                }
                findViewCached<ImageView>(R.id.thumb_up_tip)?.run {
                    setImageResource(R.drawable.im_cat_thumb_up_tip_gray)
                }
            }
            else -> {
                findViewCached<ImageView>(R.id.thumb_down_tip)?.run {
                    setImageResource(R.drawable.im_cat_thumb_down_tip_gray)
                }
                findViewCached<ImageView>(R.id.thumb_up_tip)?.run {
                    setImageResource(R.drawable.im_cat_thumb_up_tip_gray)
                }
            }
        }

    }

    fun <T : View> findViewCached(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            // Only views that were found are cached, so a missing id is looked up again on every
            // call.
            view?.apply { viewCache[id] = this }
        }
        return view as? T
    }
}
