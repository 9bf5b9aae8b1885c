/*
 * A popup panel shows a title that can hold LaTeX and a non-scrolling list of options. It grows
 * into place from a collapsed strip, shrinks away again, and gives feedback when an option is
 * picked. Callers set the title and options, then call resetLayout to put the view in its
 * collapsed, masked start state, then showAnimated. hideAnimated reverses the growth. Both
 * animations share animatorSet, so starting one cancels the other, and hideSuperseded keeps a
 * cancelled hide from closing the view. A click goes from the option adapter to handleClick, which
 * reports it once through onSelect and animates the chosen row.
 */
package com.bytedance.edu.tutor.livetutor.view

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
import anim.AnimSetBuilder
import anim.AnimSetFactory
import anim.ValueAnimFactory
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.render.RichTextView
import common.ApplicationScope
import common.onClick
import common.updateMargins
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionStatus
import hippo.message.ai_tutor_rtc_protocol.kotlin.OptionContent

class InteractivePopupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the set started by the latest showAnimated or hideAnimated. The next call, or
     * cancelAnimations, uses it to stop that set before another one takes over the same layout
     * params and alphas.
     */
    private var animatorSet: AnimSetBuilder? = null
    /**
     * True only while showAnimated cancels the previous set. If that cancel runs a hide set's end
     * callback right away, the hide sees this flag and neither sets GONE nor calls its onClose. It
     * is reset right after, so an end callback that arrives later is not suppressed.
     */
    private var hideSuperseded = false
    var onSelect: ((OptionContent) -> Unit)? = null
    var onClose: (() -> Unit)? = null
    /**
     * Set by the first handled click and never cleared in this class. While it is true,
     * handleClick ignores every click, including clicks on options from a later setOptions, until
     * a caller sets it back to false.
     */
    var hasClick = false
    private val recyclerView: RecyclerView
    private val titleView: RichTextView
    private val closeIcon: ImageView
    private val drawView: SimpleDrawViewWrapper
    private val overlayLayout: RelativeLayout

    private val maskView: View

    /**
     * Inflates the layout into this view and looks up its parts. These lookups run before any
     * method below, and those methods use the fields without null checks.
     */
    init {
        LayoutInflater.from(context)
            .inflate(2131624441, this, true)

        recyclerView = findViewById(R.id.ati)
        titleView = findViewById(R.id.a83)
        closeIcon = findViewById(2131428768)
        drawView = findViewById(R.id.ft)
        overlayLayout = findViewById(R.id.t1)
        maskView = findViewById(2131430577)

        // Vertical scrolling is turned off, so all options are laid out at once and the list never
        // scrolls, on its own or inside a parent.
        recyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean = false
        }
        // With clipping off, the 4dp top and 6dp bottom padding stays drawable, so a row moved by
        // handleClick's translation is not cut at the list edge. Sizes convert dp to pixels with
        // the application context's display metrics: at density 2.0, 4dp becomes 8px and 6dp
        // becomes 12px.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(
            0,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, ApplicationScope.getContext().resources.displayMetrics)
                .toInt(),
            0,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, ApplicationScope.getContext().resources.displayMetrics)
                .toInt()
        )
        // With no item animator, setting a new adapter runs no default change animations that
        // could mix with the click feedback.
        recyclerView.itemAnimator = null
        recyclerView.isNestedScrollingEnabled = false

        closeIcon.updateMargins(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, ApplicationScope.getContext().resources.displayMetrics
            ).toInt(),
        )
        // The close icon only forwards to the onClose property. Hiding the view is left to whoever
        // handles that callback.
        closeIcon.onClick {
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
     * Each call builds a fresh adapter whose click callback passes the content and the row's
     * holder to handleClick. hasClick is left as it is.
     */
    fun setOptions(items: List<OptionContent>) {
        recyclerView.adapter = OptionAdapter(items) { content, vh -> handleClick(content, vh) }
    }

    /**
     * Puts the view in the collapsed start state that showAnimated grows from. The view is 50dp
     * tall, 58dp above the bottom and 76dp in from each side, with overlayLayout and drawView
     * fully transparent and the mask opaque. The parent must supply MarginLayoutParams, otherwise
     * the cast throws ClassCastException.
     */
    fun resetLayout() {
        val params = layoutParams as MarginLayoutParams
        params.bottomMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            58f,
            ApplicationScope.getContext().resources.displayMetrics
        ).toInt()
        params.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            50f,
            ApplicationScope.getContext().resources.displayMetrics
        ).toInt()
        params.leftMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            76f,
            ApplicationScope.getContext().resources.displayMetrics
        ).toInt()
        params.rightMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            76f,
            ApplicationScope.getContext().resources.displayMetrics
        ).toInt()
        layoutParams = params
        overlayLayout.visibility = View.VISIBLE
        overlayLayout.alpha = 0f
        drawView.alpha = 0f
        maskView.visibility = View.VISIBLE
        maskView.alpha = 1f
    }

    /**
     * Grows the view from its current height and the given start margins to finalHeight, endBottom
     * and endMargin. Meanwhile the mask fades out and overlayLayout and drawView fade in. Any
     * running set is cancelled first. onShow runs at start, onResetMask when the size animation
     * ends, and onKeep when the whole set ends.
     */
    fun showAnimated(
        finalHeight: Int, startMargin: Int, endMargin: Int,
        startBottom: Int, endBottom: Int,
        onShow: (() -> Unit)? = null,
        onResetMask: (() -> Unit)? = null,
        onKeep: (() -> Unit)? = null,
        updateHeight: ((Int) -> Unit)? = null
    ) {
        val startHeight = layoutParams.height
        maskView.visibility = View.VISIBLE
        overlayLayout.visibility = View.VISIBLE
        // The flag brackets the cancel, so a hide that is cut off here neither hides the view nor
        // calls its onClose.
        hideSuperseded = true
        animatorSet?.cancel()
        hideSuperseded = false
        animatorSet = AnimSetFactory.create {
            play(
                ValueAnimFactory.create {
                    setFloatValues(0f, 1f)
                    duration = 500
                    // A cubic curve with control points (0.14, 1.0) and (0.34, 1.0) makes the size
                    // change fast at first and settle slowly over 500ms.
                    interpolator = PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1.0f)
                    addUpdateListener { animatedValue ->
                        val fraction = animatedValue as? Float ?: 0f
                        // Each value is linearly interpolated. With startHeight 150, finalHeight
                        // 300 and fraction 0.5, the height is 225. With startBottom 58 and
                        // endBottom 20, the bottom margin is 39, so updateHeight receives 264. A
                        // value that is not a Float falls back to fraction 0, which gives the
                        // start values.
                        val height = (startHeight + (finalHeight - startHeight) * fraction).toInt()
                        val bottomMargin = (startBottom + (endBottom - startBottom) * fraction).toInt()
                        val sideMargin = (startMargin + (endMargin - startMargin) * fraction).toInt()

                        val params = layoutParams as MarginLayoutParams
                        params.height = height
                        params.bottomMargin = bottomMargin
                        params.leftMargin = sideMargin
                        params.rightMargin = sideMargin
                        // Assigning layoutParams back requests a new layout for this frame.
                        // updateHeight gets the height plus the bottom margin, which is the space
                        // the view takes up from the bottom edge.
                        layoutParams = params

                        updateHeight?.invoke(height + bottomMargin)
                    }
                    doOnCancel {
                        endListener?.invoke(it)
                    }
                    doOnEnd {
                        // Writes the end values directly instead of relying on the last update
                        // frame to have reached them.
                        val params = layoutParams as MarginLayoutParams
                        params.height = finalHeight
                        params.bottomMargin = endBottom
                        params.leftMargin = endMargin
                        params.rightMargin = endMargin
                        layoutParams = params
                        onResetMask?.invoke()
                        updateHeight?.invoke(finalHeight + endBottom)
                    }
                },
                ValueAnimFactory.create {
                    setFloatValues(0f, 1f)
                    duration = 250
                    interpolator = LinearInterpolator()
                    addUpdateListener { animatedValue ->
                        val fraction = animatedValue as? Float ?: 0f
                        maskView.alpha = 1f - fraction
                        overlayLayout.alpha = fraction
                        drawView.alpha = fraction
                    }
                    doOnCancel {
                        endListener?.invoke(it)
                    }
                    doOnEnd {
                        maskView.alpha = 0f
                        maskView.visibility = View.GONE
                        overlayLayout.alpha = 1f
                        drawView.alpha = 1f
                    }
                }
            )
            doOnStart {
                onShow?.invoke()
            }
            doOnCancel {
                endListener?.invoke(it)
            }
            // The set's end handler re-applies the end state of both child animations, then calls
            // onKeep and updateHeight. The popup is left fully shown whichever child finished
            // last.
            doOnEnd {
                val params = layoutParams as MarginLayoutParams
                params.height = finalHeight
                params.bottomMargin = endBottom
                params.leftMargin = endMargin
                params.rightMargin = endMargin
                layoutParams = params
                maskView.alpha = 0f
                maskView.visibility = View.GONE
                overlayLayout.alpha = 1f
                drawView.alpha = 1f
                onKeep?.invoke()
                updateHeight?.invoke(finalHeight + endBottom)
            }
        }.apply { start() }
    }

    /**
     * Reverses showAnimated. The size moves from the current height and start margins to the end
     * values over 250ms, while the mask fades in and overlayLayout and drawView fade out over
     * 150ms. Unlike showAnimated, it does not raise hideSuperseded around its cancel, so no flag
     * suppresses the end handlers of a show it cuts off.
     */
    fun hideAnimated(
        finalHeight: Int, startMargin: Int, endMargin: Int,
        startBottom: Int, endBottom: Int,
        onStart: (() -> Unit)?,
        onClose: (() -> Unit)?,
        updateHeight: ((Int) -> Unit)?
    ) {
        val startHeight = layoutParams.height
        maskView.visibility = View.VISIBLE
        overlayLayout.visibility = View.VISIBLE
        animatorSet?.cancel()
        animatorSet = AnimSetFactory.create {
            play(
                ValueAnimFactory.create {
                    setFloatValues(0f, 1f)
                    duration = 250
                    // Control points (0.42, 0) and (0.58, 1) give an ease-in-out curve, slow at
                    // both ends.
                    interpolator = PathInterpolatorCompat.create(0.42f, 0.0f, 0.58f, 1.0f)
                    addUpdateListener { animatedValue ->
                        val fraction = animatedValue as? Float ?: 0f
                        val height = (startHeight + (finalHeight - startHeight) * fraction).toInt()
                        val bottomMargin = (startBottom + (endBottom - startBottom) * fraction).toInt()
                        val sideMargin = (startMargin + (endMargin - startMargin) * fraction).toInt()

                        val params = layoutParams as MarginLayoutParams
                        params.height = height
                        params.bottomMargin = bottomMargin
                        params.leftMargin = sideMargin
                        params.rightMargin = sideMargin
                        layoutParams = params

                        // Uses the same interpolation and reporting as showAnimated. At fraction
                        // 1, updateHeight receives finalHeight plus endBottom.
                        updateHeight?.invoke(height + bottomMargin)
                    }
                    doOnCancel {
                        endListener?.invoke(it)
                    }
                    doOnEnd {
                        val params = layoutParams as MarginLayoutParams
                        params.height = finalHeight
                        params.bottomMargin = endBottom
                        params.leftMargin = endMargin
                        params.rightMargin = endMargin
                        layoutParams = params
                        updateHeight?.invoke(finalHeight + endBottom)
                    }
                },
                ValueAnimFactory.create {
                    setFloatValues(0f, 1f)
                    duration = 150
                    interpolator = LinearInterpolator()
                    addUpdateListener { animatedValue ->
                        val fraction = animatedValue as? Float ?: 0f
                        maskView.alpha = fraction
                        overlayLayout.alpha = 1f - fraction
                        drawView.alpha = 1f - fraction
                    }
                    doOnCancel {
                        endListener?.invoke(it)
                    }
                    doOnEnd {
                        maskView.alpha = 1f
                        overlayLayout.alpha = 0f
                        drawView.alpha = 0f
                    }
                }
            )
            doOnStart {
                onStart?.invoke()
            }
            doOnCancel {
                endListener?.invoke(it)
            }
            doOnEnd {
                val params = layoutParams as MarginLayoutParams
                params.height = finalHeight
                params.bottomMargin = endBottom
                params.leftMargin = endMargin
                params.rightMargin = endMargin
                layoutParams = params
                maskView.alpha = 1f
                overlayLayout.alpha = 0f
                drawView.alpha = 0f
                // The view is set GONE and onClose is called only if showAnimated is not
                // cancelling this set. updateHeight runs in both cases. Inside this method onClose
                // is the parameter, which shadows the property, so the close-icon callback is not
                // called here.
                if (!hideSuperseded) {
                    visibility = View.GONE
                    onClose?.invoke()
                }
                updateHeight?.invoke(finalHeight + endBottom)
            }
        }.apply { start() }
    }

    /**
     * Stops the current set and drops it, so a later show or hide finds nothing to cancel. It also
     * cancels any ViewPropertyAnimator on the mask, overlayLayout and drawView. Row animations
     * started by handleClick keep running.
     */
    fun cancelAnimations() {
        animatorSet?.cancel()
        animatorSet = null
        maskView.animate().cancel()
        overlayLayout.animate().cancel()
        drawView.animate().cancel()
    }

    /**
     * Accepts a click only while hasClick is false, and reports it through onSelect before any
     * visual change. A Correct option gets a new background, a drawView image and a 4dp drop over
     * 200ms that then returns. An Incorrect option gets its own background and image and a 6dp
     * shift left over 150ms that returns. Any other status gets no feedback but still uses up the
     * click.
     */
    fun handleClick(content: OptionContent, vh: OptionAdapter.OptionVH) {
        if (hasClick) return
        hasClick = true
        onSelect?.invoke(content)
        when (content.optionStatus) {
            InteractiveOptionStatus.Correct.value -> {
                vh.itemView.setBackgroundResource(2131232136)
                drawView.loadUrl("res:///2131232125")
                vh.itemView.animate()
                    .translationY(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 4f, ApplicationScope.getContext().resources.displayMetrics
                        ).toInt().toFloat()
                    )
                    .setDuration(200L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction { resetTranslationY(vh) }
                    .start()
            }

            InteractiveOptionStatus.Incorrect.value -> {
                vh.itemView.setBackgroundResource(2131232137)
                drawView.loadUrl("res:///2131232124")
                vh.itemView.animate()
                    .translationX(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, -6f, ApplicationScope.getContext().resources.displayMetrics
                        ).toInt().toFloat()
                    )
                    .setDuration(150L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction { resetTranslationX(vh) }
                    .start()
            }
        }
    }

    /**
     * Second half of the click feedback: once the first move ends, it eases the row back to its
     * resting position over 150ms.
     */
    private fun resetTranslationY(vh: OptionAdapter.OptionVH) {
        vh.itemView.animate().translationY(0f)
            .setDuration(150)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    private fun resetTranslationX(vh: OptionAdapter.OptionVH) {
        vh.itemView.animate().translationX(0f)
            .setDuration(150)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }
}
