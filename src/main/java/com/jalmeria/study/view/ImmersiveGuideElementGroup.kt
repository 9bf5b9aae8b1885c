/*
 * A ConstraintLayout Group that pushes its own alpha onto every referenced view, so fading the
 * group fades all its members together.
 */
package com.jalmeria.study.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

class ImmersiveGuideElementGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Group(context, attrs, defStyleAttr) {

    override fun setAlpha(value: Float) {
        super.setAlpha(value)
        // Reapplying right away spreads the new alpha without waiting for the next layout pass.
        applyLayoutFeatures()
    }

    override fun applyLayoutFeatures(container: ConstraintLayout) {
        super.applyLayoutFeatures(container)
        for (i in 0 until mCount) {
            // Ids that the container cannot resolve are skipped.
            container.getViewById(mIds[i])?.alpha = alpha
        }
    }
}
