/*
 * Index label whose text colour depends on the entry scene. The CORRECT scene gets the icon
 * colours, and every other or null scene gets the default_icon ones. setBizScene only stores the
 * scene. The colour changes when updateTextColor or updateDimTextColor runs, so set the scene
 * first.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.fragment.SolutionEnterFromType
import com.edu.tutor.guix.style.ColorResolver

class SolutionIndexView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attributeSet, defStyle) {

    private var viewCache = mutableMapOf<Int, View>()
    /**
     * Starts at 3, not null, so before setBizScene the colour choice compares 3 with CORRECT's
     * value.
     */
    private var bizScene: Int? = 3

    // Looks up a child view once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    init {
        // attachToRoot true adds the inflated views directly under this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.solution_index_layout, this, true)
    }

    fun updateTextColor() {
        findCachedView<TextView>(R.id.btn_solution_index)?.apply {
            setTextColor(
                if (bizScene == null || bizScene != SolutionEnterFromType.CORRECT.value) {
                    ColorResolver.resolveColor(R.color.default_icon)
                } else {
                    ColorResolver.resolveColor(R.color.icon)
                }
            )
        }
    }

    /**
     * Disabled counterpart of updateTextColor, with the same scene rule.
     */
    fun updateDimTextColor() {
        findCachedView<TextView>(R.id.btn_solution_index)?.apply {
            setTextColor(
                if (bizScene == null || bizScene != SolutionEnterFromType.CORRECT.value) {
                    ColorResolver.resolveColor(R.color.default_icon_disable)
                } else {
                    ColorResolver.resolveColor(R.color.icon_disable)
                }
            )
        }
    }

    fun setIndex(text: String) {
        findCachedView<TextView>(R.id.btn_solution_index)?.apply {
            this.text = text
        }
    }

    fun setBizScene(scene: Int) {
        bizScene = scene
    }
}
