/*
 * An image view that gives its drawable a pressed look. Attributes read in init pick one of two
 * modes. Ripple mode wraps the drawable in a RippleDrawable of the press color. Otherwise a
 * StateListDrawable shows a copy, half transparent or tinted, when pressed, focused, disabled or
 * selected, and the original in every other state. Every way of setting an image first stores
 * originalDrawable, and pressedDrawable in state mode, then rebuilds the wrapper through an apply
 * method.
 */
package com.ixlaren.photo.uikit.imageview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.ixlaren.photo.uikit.R

open class PressImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object

    private var pressedDrawable: Drawable? = null
    private var originalDrawable: Drawable? = null
    private var rippleMode = false
    private var pressColor = ContextCompat.getColor(context, R.color.press_color)
    var alphaMode: Boolean = false

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // Values are read by position in R.styleable.PressImageView: 0 sets alphaMode, 1 sets
            // the press color and 2 sets ripple mode. A missing attribute keeps the default.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PressImageView)

            pressColor = typedArray.getColor(
                1, ContextCompat.getColor(context, R.color.press_color)
            )
            alphaMode = typedArray.getBoolean(0, false)
            rippleMode = typedArray.getBoolean(2, false)

            typedArray.recycle()
        }

        // This is the drawable the superclass set from XML, left unwrapped. If it is null, both
        // apply methods do nothing.
        originalDrawable = drawable

        if (rippleMode) {
            applyRippleDrawable()
        } else {
            // A drawable without a constantState gives a null copy, so the state list then holds
            // only the default entry.
            pressedDrawable = drawable?.constantState?.newDrawable()
            applyStateDrawable()
        }
    }

    private fun applyRippleDrawable() {
        originalDrawable?.let { original ->
            val ripple = RippleDrawable(
                ColorStateList.valueOf(pressColor),
                original,
                null
            )
            val left = paddingLeft
            val top = paddingTop
            val right = paddingRight
            val bottom = paddingBottom

            // Calling super skips this class's override, which would treat the wrapper as a new
            // image, wrap it again and recurse.
            super.setImageDrawable(ripple)
            // The padding read before the swap is written back, so the view ends with the padding
            // it had before.
            setPadding(left, top, right, bottom)
        }
    }

    private fun applyStateDrawable() {
        originalDrawable?.let { _ ->
            val drawable = buildStateDrawable()
            val left = paddingLeft
            val top = paddingTop
            val right = paddingRight
            val bottom = paddingBottom

            super.setImageDrawable(drawable)
            setPadding(left, top, right, bottom)
        }
    }

    private fun buildStateDrawable(): StateListDrawable {
        val stateDrawable = StateListDrawable()
        pressedDrawable?.let { pressed ->
            if (alphaMode) {
                // 127 of 255 is about half opacity. mutate keeps the change off other drawables
                // that share this state.
                pressed.mutate().alpha = 127
            } else {
                // SRC_ATOP paints the press color only over the drawable's opaque pixels, so its
                // outline stays.
                pressed.mutate().colorFilter = PorterDuffColorFilter(pressColor, PorterDuff.Mode.SRC_ATOP)
            }
            // Each state is added on its own so that any one of them shows the pressed look.
            stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressed)
            stateDrawable.addState(intArrayOf(android.R.attr.state_focused), pressed)
            // The minus sign makes this entry match when the view is not enabled.
            stateDrawable.addState(intArrayOf(-android.R.attr.state_enabled), pressed)
            stateDrawable.addState(intArrayOf(android.R.attr.state_selected), pressed)
        }
        // The first matching entry wins, and an empty state set matches anything, so this default
        // must come last. An enabled view that is not pressed, focused or selected shows the
        // original.
        stateDrawable.addState(intArrayOf(), originalDrawable)
        return stateDrawable
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
    }

    override fun setImageResource(resId: Int) {
        // The resource is loaded twice so the pressed copy is a separate object.
        originalDrawable = ContextCompat.getDrawable(context, resId)
        if (rippleMode) {
            applyRippleDrawable()
        } else {
            pressedDrawable = ContextCompat.getDrawable(context, resId)
            applyStateDrawable()
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // During the superclass constructor pressColor is still 0, so a drawable set from XML is
        // passed through unwrapped, and loadAttributes wraps it afterwards. A press color of 0
        // or a null drawable also skips wrapping.
        if (pressColor == 0 || drawable == null) {
            super.setImageDrawable(drawable)
        } else {
            if (rippleMode) {
                originalDrawable = drawable
                applyRippleDrawable()
            } else {
                originalDrawable = drawable
                pressedDrawable = drawable?.constantState?.newDrawable()
                applyStateDrawable()
            }
        }
    }

    init {
        loadAttributes(context, attrs)
    }

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
}
