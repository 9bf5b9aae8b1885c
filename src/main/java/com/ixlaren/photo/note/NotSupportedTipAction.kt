/*
 * Works as a no-argument function that shows a centred TipView with the given text inside this
 * fragment's RelativeLayout. Before that it hides any view already carrying the tip tag. The
 * shared tag is what lets a later call find and replace the earlier tip.
 */
package com.ixlaren.photo.note

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.brisabex.hippo.R
import com.edu.tutor.guix.widget.TipView

/**
 * 显示不支持的提示，替换已显示的同类提示
 */
internal class NotSupportedTipAction(
    private val fragment: WrongQuestionPickFragment,
    private val tip: String
) : () -> Unit {
    override fun invoke() {
        showNotSupportedTip()
    }

    private fun showNotSupportedTip() {
        fragment.view?.findViewById<RelativeLayout>(R.id._y)?.apply parent@{
            // The safe cast means a view with this tag that is not a TipView is left in place.
            findViewWithTag<View>("not_supported_tip_view")?.apply {
                (this as? TipView)?.hide()
            }
            TipView(fragment.requireContext(), tip).apply {
                tag = "not_supported_tip_view"
                show(
                    this@parent,
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    },
                    -1L
                )
            }
        }
    }
}
