/*
 * Drives an overlay that shows a titled list of answer options and animates between a small
 * collapsed bar and a larger dialog. showPopup puts the view into its collapsed start state.
 * animateSizeWithCallbacks grows it while fading the mask out and the dialog content in.
 * animateSize shrinks it while fading the mask back in, fading the content out, and finally hiding
 * the whole view. Both animations share one animatorSet slot, so starting one cancels the other;
 * setItems fills the option rows, and handleClick lets only the first click through, reports it
 * through onSelect and plays a correct or incorrect reaction on the tapped row.
 */
package com.bytedance.edu.tutor.live.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.animation.AnimatorSetGroup
import com.bytedance.edu.tutor.animation.dsl.build
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.render.RichTextView
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.scaleTouchArea
import com.bytedance.edu.tutor.tools.setClickListener
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionStatus

/**
 * Size and position are driven through MarginLayoutParams, so the view must sit in a parent whose
 * layout params are MarginLayoutParams; the casts in showPopup and both animations throw
 * otherwise.
 */
class InteractivePopupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {
    private val optionsList: RecyclerView
    private val titleView: RichTextView
    private val closeButton: ImageView
    /**
     * Holds the running grow or shrink group so the next animation or cancelAnimations can stop it
     * first.
     */
    private var animatorSet: AnimatorSetGroup? = null

    /**
     * Called with the chosen option before the row's feedback animation starts.
     */
    var onSelect: ((OptionItem) -> Unit)? = null
    /**
     * Exposed as plain fields for Java callers.
     */
    @JvmField
    val avatarView: SimpleDrawViewWrapper
    @JvmField
    val dialogContainer: RelativeLayout
    @JvmField
    val maskView: View
    var onClose: (() -> Unit)? = null
    /**
     * Latch for handleClick: it is set on the first click and never cleared inside this class, so
     * later clicks are ignored until a caller resets it.
     */
    var hasClick: Boolean = false

    init {
        // attachToRoot is true, so the inflated children become children of this view and the
        // lookups below can find them.
        LayoutInflater.from(context).inflate(2131624360, this, true)
        this.optionsList = findViewById<RecyclerView>(R.id.rvOptions)
        this.titleView = findViewById<RichTextView>(R.id.tvTitle)
        this.closeButton = findViewById<ImageView>(R.id.ivClose)
        this.avatarView = findViewById<SimpleDrawViewWrapper>(R.id.avatar)
        this.dialogContainer = findViewById(R.id.dialog_container)
        this.maskView = findViewById(R.id.vMask)

        // Vertical scrolling is turned off, so the rows are shown at their laid-out size instead
        // of scrolling inside the dialog.
        optionsList.layoutManager = object: LinearLayoutManager(context) {
            override fun canScrollVertically() = false
        }
        // With clipToPadding off, rows moved by the click animations can draw into the 4dp top and
        // 6dp bottom padding instead of being cut at it.
        optionsList.clipToPadding = false
        // dp values become pixels through the app display metrics and are truncated; for example
        // 6dp at density 2.75 is 16.5, giving 16px.
        optionsList.setPadding(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, AppContext.context.resources.displayMetrics).toInt(), 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, AppContext.context.resources.displayMetrics).toInt())
        // No item animator, so adapter changes add no animation of their own on top of the click
        // feedback.
        optionsList.itemAnimator = null
        optionsList.isNestedScrollingEnabled = false
        closeButton.scaleTouchArea(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, AppContext.context.resources.displayMetrics).toInt())

        // Only forwards to onClose; hiding or collapsing the view is left to the listener.
        closeButton.setClickListener {
            onClose?.invoke()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setTitle(text: String) {
        titleView.setLaTeXText(text)
    }

    /**
     * Each call installs a new adapter that reports clicks to handleClick; hasClick is not reset
     * here.
     */
    fun setItems(items: List<OptionItem>) {
        optionsList.adapter = OptionAdapter(items, this::handleClick)
    }

    /**
     * Sets the collapsed start state that animateSizeWithCallbacks grows from: 50dp tall, 58dp
     * above the parent bottom, 76dp in from each side, with the dialog and avatar transparent and
     * the mask fully opaque.
     */
    fun showPopup() {
        layoutParams = (layoutParams as MarginLayoutParams).apply {
            bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58f, AppContext.context.resources.displayMetrics).toInt()
            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, AppContext.context.resources.displayMetrics).toInt()
            leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76f, AppContext.context.resources.displayMetrics).toInt()
            rightMargin = leftMargin
        }
        dialogContainer.visibility = View.VISIBLE
        dialogContainer.alpha = 0f
        avatarView.alpha = 0f
        maskView.visibility = View.VISIBLE
        maskView.alpha = 1f
    }

    /**
     * Grows the view over 500ms on a fast-settling curve while a parallel 250ms linear fade swaps
     * the mask for the dialog and avatar, so the content is fully shown halfway through the
     * resize. The start height is read from the current layout params, so showPopup or an earlier
     * animation must have set them. onBeforeExpand runs when the group starts, onAfterExpand when
     * the resize part ends, and onEnd when the whole group ends.
     */
    fun animateSizeWithCallbacks(targetH: Int, monitorStartX: Int, monitorEndX: Int, monitorStart: Int, monitorEnd: Int, onBeforeExpand: (() -> Unit)? = null, onAfterExpand: (() -> Unit)? = null, onEnd: (() -> Unit)? = null, onTrack: ((Int) -> Unit)? = null) {
        val startHeight = layoutParams.height
        maskView.visibility = View.VISIBLE
        dialogContainer.visibility = View.VISIBLE
        // Only one group runs at a time; cancelling the old one runs its own end handlers.
        animatorSet?.cancel()
        animatorSet = AnimatorSetBuilders.createGroup {
            playWith(
                build {
                    setFloatValues(0f, 1f)
                    duration = 500
                    interpolator = PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f)
                    onUpdate {
                        val progress = (it as? Float) ?: 0f
                        // Height, bottom margin and side margins are each interpolated linearly in
                        // progress; with startHeight 150, targetH 450, monitorStart 174 and
                        // monitorEnd 300, progress 0.5 gives height 300 and bottom margin 237.
                        val height = (startHeight + progress * (targetH - startHeight)).toInt()
                        val end = (monitorStart + progress * (monitorEnd - monitorStart)).toInt()
                        val endX = (monitorStartX + progress * (monitorEndX - monitorStartX)).toInt()
                        layoutParams = (layoutParams as MarginLayoutParams).apply {
                            this.height = height
                            this.bottomMargin = end
                            this.leftMargin = endX
                            this.rightMargin = endX
                        }
                        // onTrack receives height plus bottom margin, the distance from the parent
                        // bottom to the view's top edge, which is 537 in the example above.
                        onTrack?.invoke(height + end)
                    }
                    // A cancelled animation still lands on its final state
                    onCancel = { this.onEnd?.invoke(it) }
                    // Writes the exact targets, since the last update frame may stop short of
                    // progress 1 and each frame is truncated by toInt.
                    this.onEnd = {
                        layoutParams = (layoutParams as MarginLayoutParams).apply {
                            this.height = targetH
                            this.bottomMargin = monitorEnd
                            this.leftMargin = monitorEndX
                            this.rightMargin = monitorEndX
                        }
                        onAfterExpand?.invoke()
                        onTrack?.invoke(targetH + monitorEnd)
                    }
                },
                build {
                    setFloatValues(0f, 1f)
                    duration = 250
                    interpolator = LinearInterpolator()
                    onUpdate {
                        val progress = (it as? Float) ?: 0f
                        maskView.alpha = 1f - progress
                        dialogContainer.alpha = progress
                        avatarView.alpha = progress
                    }
                    // As with the resize part, a cancel runs this builder's onEnd, which is read
                    // when the cancel happens and so sees the lambda assigned just below.
                    onCancel = { this.onEnd?.invoke(it) }
                    this.onEnd = {
                        maskView.alpha = 0f
                        maskView.visibility = View.GONE
                        dialogContainer.alpha = 1f
                        avatarView.alpha = 1f
                    }
                }
            )
            // onBeforeExpand fires once for the group, not once per child animation.
            onStart = { onBeforeExpand?.invoke() }
            onCancel = { this.onEnd?.invoke(it) }
            // Repeats the final layout and alpha of both children so the view ends consistent
            // however the children finished or were cancelled. The unqualified onEnd below is the
            // method parameter, because a parameter shadows the builder's member, which is why the
            // builder's own handler is written this.onEnd.
            this.onEnd = {
                layoutParams = (layoutParams as MarginLayoutParams).apply {
                    this.height = targetH
                    this.bottomMargin = monitorEnd
                    this.leftMargin = monitorEndX
                    this.rightMargin = monitorEndX
                }
                maskView.alpha = 0f
                maskView.visibility = View.GONE
                dialogContainer.alpha = 1f
                avatarView.alpha = 1f
                onEnd?.invoke()
                onTrack?.invoke(targetH + monitorEnd)
            }
        }
        animatorSet?.start()
    }

    /**
     * Reverse of animateSizeWithCallbacks: resizes over 250ms on an ease-in-out curve while a
     * 150ms fade brings the mask back and fades the dialog and avatar out, so the content is gone
     * before the resize ends. When the group ends or is cancelled, the whole view is set to GONE.
     */
    fun animateSize(targetH: Int, monitorStartX: Int, monitorEndX: Int, monitorStart: Int, monitorEnd: Int, onBeforeExpand: (() -> Unit)?, onEnd: (() -> Unit)?, onTrack: ((Int) -> Unit)?) {
        val startHeight = layoutParams.height
        maskView.visibility = View.VISIBLE
        dialogContainer.visibility = View.VISIBLE
        animatorSet?.cancel()
        animatorSet = AnimatorSetBuilders.createGroup {
            playWith(
                build {
                    setFloatValues(0f, 1f)
                    duration = 250
                    interpolator = PathInterpolatorCompat.create(0.42f, 0.0f, 0.58f, 1f)
                    onUpdate {
                        val progress = (it as? Float) ?: 0f
                        val height = (startHeight + progress * (targetH - startHeight)).toInt()
                        val end = (monitorStart + progress * (monitorEnd - monitorStart)).toInt()
                        val endX = (monitorStartX + progress * (monitorEndX - monitorStartX)).toInt()
                        layoutParams = (layoutParams as MarginLayoutParams).apply {
                            this.height = height
                            this.bottomMargin = end
                            this.leftMargin = endX
                            this.rightMargin = endX
                        }
                        onTrack?.invoke(height + end)
                    }
                    onCancel = { this.onEnd?.invoke(it) }
                    this.onEnd = {
                        layoutParams = (layoutParams as MarginLayoutParams).apply {
                            this.height = targetH
                            this.bottomMargin = monitorEnd
                            this.leftMargin = monitorEndX
                            this.rightMargin = monitorEndX
                        }
                        onTrack?.invoke(targetH + monitorEnd)
                    }
                },
                build {
                    setFloatValues(0f, 1f)
                    duration = 150
                    interpolator = LinearInterpolator()
                    onUpdate {
                        val progress = (it as? Float) ?: 0f
                        // Mirror of the grow fade: the mask goes from 0 to 1 while the dialog and
                        // avatar go from 1 to 0.
                        maskView.alpha = progress
                        dialogContainer.alpha = 1f - progress
                        avatarView.alpha = 1f - progress
                    }
                    onCancel = { this.onEnd?.invoke(it) }
                    this.onEnd = {
                        maskView.alpha = 1f
                        dialogContainer.alpha = 0f
                        avatarView.alpha = 0f
                    }
                }
            )
            onStart = { onBeforeExpand?.invoke() }
            onCancel = { this.onEnd?.invoke(it) }
            // Besides the final layout and alpha, this hides the entire view, so the caller's
            // onEnd runs with the view already GONE.
            this.onEnd = {
                layoutParams = (layoutParams as MarginLayoutParams).apply {
                    this.height = targetH
                    this.bottomMargin = monitorEnd
                    this.leftMargin = monitorEndX
                    this.rightMargin = monitorEndX
                }
                maskView.alpha = 1f
                dialogContainer.alpha = 0f
                avatarView.alpha = 0f
                visibility = View.GONE
                onEnd?.invoke()
                onTrack?.invoke(targetH + monitorEnd)
            }
        }
        animatorSet?.start()
    }

    /**
     * Stops the grow or shrink group, whose cancel handlers apply its end state, and any property
     * animation on the mask, dialog and avatar; animations on option rows keep running.
     */
    fun cancelAnimations() {
        animatorSet?.cancel()
        animatorSet = null
        maskView.animate()?.cancel()
        dialogContainer.animate()?.cancel()
        avatarView.animate()?.cancel()
    }

    /**
     * Called by the adapter with the clicked option and its view holder.
     */
    fun handleClick(item: OptionItem, vh: OptionAdapter.OptionVH) {
        if(hasClick)return
        hasClick = true

        // onSelect runs on every first click, including options whose type is neither Correct nor
        // Incorrect; those get no visual reaction.
        onSelect?.invoke(item)
        if(item.type == InteractiveOptionStatus.Correct) {
            vh.itemView.setBackgroundResource(2131231883)
            avatarView.setImageURL("res:///" + 2131231872)
            // The row drops 4dp over 200ms, then resetTranslationY brings it back over 150ms.
            vh.itemView.animate()?.translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, AppContext.context.resources.displayMetrics).toInt().toFloat())
                ?.setDuration(200)
                ?.setInterpolator(DecelerateInterpolator())
                ?.withEndAction {
                    resetTranslationY(vh)
                }
                ?.start()
        } else if(item.type == InteractiveOptionStatus.Incorrect) {
            vh.itemView.setBackgroundResource(2131231884)
            avatarView.setImageURL("res:///" + 2131231871)
            // The row slides 6dp to the left over 150ms, then resetTranslationX returns it to 0
            // over another 150ms.
            vh.itemView.animate()?.translationX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -6f, AppContext.context.resources.displayMetrics).toInt().toFloat())
                ?.setDuration(150)
                ?.setInterpolator(DecelerateInterpolator())
                ?.withEndAction {
                    resetTranslationX(vh)
                }
                ?.start()
        }
    }

    /**
     * Runs from the drop's end action, so the return starts only after the drop has completed.
     */
    private fun resetTranslationY(holder: OptionAdapter.OptionVH): Unit {
        holder.itemView.animate()?.translationY(0f)?.setDuration(150)
            ?.setInterpolator(DecelerateInterpolator())
            ?.start()
    }

    private fun resetTranslationX(holder: OptionAdapter.OptionVH): Unit {
        holder.itemView.animate()?.translationX(0f)?.setDuration(150)
            ?.setInterpolator(DecelerateInterpolator())
            ?.start()
    }
}
