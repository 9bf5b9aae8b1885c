/*
 * Builds the styled TextView used for a single answer choice. One factory call applies the text
 * style, color, padding, a trailing icon, a rounded background and wrap-content layout params, and
 * returns the finished view.
 */
package com.bytedance.edu.tutor.adapter.generalvision.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.setPaddings
import com.edu.tutor.guix.style.UiUtils

object ChoiceTextViewFactory {

  @JvmStatic
  fun createChoiceTextView(context: Context): TextView =
    TextView(context).apply {
      // Style, text color, icon and background all come from fixed resource ids, so the look is
      // changed by changing those ids.
      setTextAppearance(2131951867)
      setTextColor(ContextCompat.getColor(context, 2131100328))
      setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
      maxLines = 2
      ellipsize = TextUtils.TruncateAt.END
      gravity = Gravity.CENTER_VERTICAL

      val paddingLeft = 15
      val paddingVertical = 8
      val paddingRight = 13
      // Padding values are given in dp and converted to pixels here. The same vertical value is
      // used for both top and bottom.
      setPaddings(
        left = UiUtils.dpToPx(paddingLeft),
        top = UiUtils.dpToPx(paddingVertical),
        right = UiUtils.dpToPx(paddingRight),
        bottom = UiUtils.dpToPx(paddingVertical)
      )
      // setDrawableRight
      val rightDrawable = ContextCompat.getDrawable(context, 2131231199)?.also {
        // setCompoundDrawables draws the drawable with its own bounds, so the bounds are set here
        // to a 16dp square, or the icon would not have that size.
        val iconSize = 16
        it.setBounds(0, 0, UiUtils.dpToPx(iconSize), UiUtils.dpToPx(iconSize))
      }
      // If the icon resource can't be loaded, rightDrawable is null and the label shows text only.
      setCompoundDrawables(null, null, rightDrawable, null)
      val drawablePadding = 2
      compoundDrawablePadding = UiUtils.dpToPx(drawablePadding)

      background = GradientDrawable().apply {
        setColor(ContextCompat.getColor(context, 2131099849))
        // The background is built anew for each view, so changing one label's background does not
        // affect the others.
        cornerRadius = 12.dpToPxFloat()
      }

      layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
    }
}
