/*
 * Swaps a source view in its parent for another view and back, keeping the same child index, id
 * and layout params. The parent and the source's index are looked up on the first swapTo and then
 * kept, so later swaps and restore reuse them.
 */
package com.edu.tutor.guix.shimmer

import android.view.View
import android.view.ViewGroup
import com.SystemApiHooks

internal class ViewSwapper(val sourceView: View) {

    private val sourceClassName = ViewSwapper::class.java.name

    private val sourceId: Int
    private val layoutParams: ViewGroup.LayoutParams
    private var parent: ViewGroup? = null
    private var sourceIndex = 0
    private var placeholderOffset = -1

    var currentView: View = sourceView
        private set

    var placeholderView: View? = null
        private set

    init {
        layoutParams = sourceView.layoutParams
        sourceId = sourceView.id
    }

    fun swapTo(targetView: View) {

        if (this.currentView === targetView) return

        // The target is detached from any old parent first, because addView throws for a view that
        // already has a parent.
        if (targetView.parent != null) {
            (targetView.parent as ViewGroup).removeView(targetView)
        }

        if (!ensureParent()){
            return
        }

        placeholderView = targetView
        // This removes whatever is current, whether the source or an earlier placeholder, so only
        // one view occupies the slot.
        parent!!.removeView(currentView)
        // Giving the placeholder the source's id keeps lookups by that id finding whatever is
        // shown.
        targetView.id = sourceId
        parent!!.addView(targetView, sourceIndex, layoutParams)

        currentView = targetView
    }

    /**
     * Does nothing before a successful swapTo, since parent is still null then.
     */
    fun restore() {
        val parent = parent
        if (parent != null) {
            parent.removeView(currentView)
            parent.addView(sourceView, sourceIndex, layoutParams)
            currentView = sourceView
            placeholderView = null
            placeholderOffset = -1
        }

    }

    private fun ensureParent(): Boolean {
        if (parent == null) {
            parent = sourceView.parent as ViewGroup? ?: run {
                SystemApiHooks.logError(sourceClassName, "the source view have not attach to any view")
                return false
            }

            val childCount = parent!!.childCount
            for (childIndex in 0 until childCount) {
                if (sourceView === parent!!.getChildAt(childIndex)) {
                    sourceIndex = childIndex
                    break
                }
            }
        }
        return true
    }
}
