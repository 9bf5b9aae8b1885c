/*
 * Callback contract for card events: exposure reported with a text, and view clicks.
 */
package com.bytedance.edu.tutor.solution.widget

import android.view.View

interface CardInteractionListener {
    fun onExpose(text: String)

    fun onViewClick(view: View)
}
