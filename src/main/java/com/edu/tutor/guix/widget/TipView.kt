/*
 * Shows a tip bubble, with an optional icon and white text on a background drawable, that fades in
 * when added to a parent and fades out before removing itself. Show detaches the view from any
 * earlier parent and cancels a pending hide. It then adds the view with the given params, fades
 * alpha from 0 to 1 over 120 ms and, if asked, posts hideRunnable. Hide cancels that runnable and
 * fades out, removing the view in the animation's end action. Both methods run their work through
 * AsyncRunner.execute. On attach the view forces 20 dp horizontal margins onto any margin-capable
 * layout params.
 */
package com.edu.tutor.guix.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.AsyncRunner

/**
 * Just show simple tips view.
 */
internal class TipView(context: Context, rawTxt: CharSequence? = null, rawIcon: Int? = R.drawable.ggicon_remind_outlined_18) : FrameLayout(context) {

    /**
     * Shared by show and hide so either can cancel the pending auto-hide with removeCallbacks.
     */
    private val hideRunnable: Runnable = Runnable {
        kotlin.run { hide() }
    }

    private val textView = TextView(context)
    /**
     * At density 3.0 this is 20 * 3 + 0.5 = 60.5, truncated to 60 px.
     */
    private val marginPx = dpToPx(20)

    init {
        isClickable = false
        isFocusable = false
        clipToPadding = false
        clipChildren = false

        setBackgroundResource(R.drawable.guix_shape_tip_view_bg)
        setPadding(dpToPx(20), dpToPx(12), dpToPx(20), dpToPx(12))

        elevation = dpToPx(10).toFloat()
        ViewCompat.setElevation(this, elevation)

        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.isBaselineAligned = false

        // A null or 0 resource id leaves out the icon, so only the text is shown.
        if (rawIcon != null && rawIcon != 0) {
            val imageView = AppCompatImageView(context)
            val imageParams = LinearLayout.LayoutParams(dpToPx(24), dpToPx(24))
            imageParams.marginEnd = dpToPx(6)
            imageParams.gravity = Gravity.CENTER_VERTICAL
            imageView.layoutParams = imageParams
            imageView.setImageResource(rawIcon)
            linearLayout.addView(imageView)
        }

        val textViewParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textViewParams.gravity = Gravity.CENTER_VERTICAL
        textView.layoutParams = textViewParams
        textView.setTextColor(Color.WHITE)
        textView.textSize = 16f
        textView.includeFontPadding = false
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.text = rawTxt
        linearLayout.addView(textView)

        addView(linearLayout)
    }

    /**
     * Sets both relative and absolute horizontal margins so they apply in either layout direction;
     * reassigning layoutParams requests a new layout.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let { marginParams ->
            marginParams.marginStart = marginPx
            marginParams.marginEnd = marginPx
            marginParams.leftMargin = marginPx
            marginParams.rightMargin = marginPx
            layoutParams = marginParams
        }
    }

    fun show(parent: ViewGroup, marginParams: ViewGroup.LayoutParams?, delay: Long) {
        AsyncRunner.execute {
            (this@TipView.parent as? ViewGroup)?.removeView(this@TipView)
            // Removing from an old parent first allows show to be called again on an attached tip,
            // since addView rejects a child that already has a parent. Cancelling hideRunnable
            // stops an earlier timer from hiding the new showing.
            removeCallbacks(hideRunnable)

            // Starts transparent so the fade below runs from 0 to 1.
            alpha = 0f

            if (marginParams != null) {
                parent.addView(this@TipView, marginParams)
            } else {
                parent.addView(this@TipView)
            }

            animate()
                    .alpha(1f)
                    .setDuration(120)
                    .start()

            // A negative delay keeps the tip until hide is called; 2000 hides it after about two
            // seconds.
            if (delay >= 0) {
                postDelayed(hideRunnable, delay)
            }
        }
    }

    fun hide() {
        AsyncRunner.execute {
            removeCallbacks(hideRunnable)

            // Removal waits for the fade-out end action, so the tip stays in the hierarchy for the
            // 120 ms fade.
            animate()
                    .alpha(0f)
                    .setDuration(120)
                    .withEndAction {
                        (parent as? ViewGroup)?.removeView(this@TipView)
                    }
                    .start()
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Adding 0.5 rounds to the nearest pixel: 6 dp at density 2.75 is 16.5 + 0.5 = 17 px.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }
}
