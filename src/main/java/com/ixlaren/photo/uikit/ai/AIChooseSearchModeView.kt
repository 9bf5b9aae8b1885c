/*
 * A two-tab mode chooser layout: selecting a page clicks the matching tab, then dispatches a
 * page-select task with that index.
 */
package com.ixlaren.photo.uikit.ai

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixlaren.photo.process.PageSelectTask
import com.ixlaren.photo.process.PhotoEventDispatcher

class AIChooseSearchModeView  : ConstraintLayout {

    var modeSelectListener: ModeSelectListener? = null

    private var firstTab: TextView? = null
    private var secondTab: TextView? = null

    protected constructor() : super(null)

    fun setPageSelected(pageIndex: Int) {
        // Only 0 picks the first tab; any other index, negative included, picks the second. A null
        // tab skips the click, yet dispatch still runs.
        if (pageIndex == 0) {
            firstTab?.performClick()
        } else {
            secondTab?.performClick()
        }
        PhotoEventDispatcher.dispatch(PageSelectTask(pageIndex), context)
    }

    interface ModeSelectListener

}
