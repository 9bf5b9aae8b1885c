package com.bytedance.pony.xspace.widgets.recyclerview.divider

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.divider.paint.ColorDivider
import com.bytedance.pony.xspace.widgets.recyclerview.divider.paint.DividerDrawer

/**
 * A customizable divider for RecyclerView supporting both horizontal and vertical orientations.
 * 
 * Usage example:
 * ```
 * val divider = RVLinearDivider.Builder()
 *     .setOrientation(LinearLayout.HORIZONTAL)
 *     .setColor(Color.RED)
 *     .setDividerSize(16)
 *     .setShowFirst(true)
 *     .setShowLast(false)
 *     .build()
 * recyclerView.addItemDecoration(divider)
 * ```
 *
 * @property config Divider configuration containing all styling parameters
 */
class RVLinearDivider private constructor(private val config: Builder) : RecyclerView.ItemDecoration() {

    /**
     * Functional interface to control when dividers should appear based on item position.
     */
    interface ItemPredicate {
        /**
         * @param position Adapter position of the current item
         * @return true if divider should be shown for this item
         */
        fun shouldDecorate(position: Int): Boolean
    }

    /**
     * Builder class for configuring divider properties.
     */
    class Builder {
        var orientation = RecyclerView.VERTICAL
        var dividerSize: Int = 0
        var startOffset = 0
        var endOffset = 0
        var showFirst = false
        var showLast = false
        var drawer: DividerDrawer? = null
        var filter: ItemPredicate? = null
        val excludedPositions: MutableSet<Int> = HashSet()

        /**
         * Sets divider orientation.
         * @param orientation Either [RecyclerView.HORIZONTAL] or [RecyclerView.VERTICAL]
         */
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }

        /**
         * Sets divider color.
         * @param color Divider color as ARGB integer
         */
        fun setColor(@ColorInt color: Int) = apply {
            drawer = ColorDivider(color)
        }

        /**
         * Determines if divider should appear before first item.
         * @param show true to show divider before first item
         */
        fun setShowFirst(show: Boolean) = apply { showFirst = show }

        /**
         * Determines if divider should appear after last item.
         * @param show true to show divider after last item
         */
        fun setShowLast(show: Boolean) = apply { showLast = show }

        /**
         * Sets divider thickness.
         * @param size Thickness in pixels
         */
        fun setDividerSize(size: Int) = apply {
            this.dividerSize = DividerDefaults.nonNegative(size)
        }

        /**
         * Creates configured [RVLinearDivider] instance.
         */
        fun build(): RVLinearDivider = RVLinearDivider(this)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // Without a drawer nothing is painted, but getItemOffsets still reserves the gaps.
        if (config.drawer == null) {
            return
        }
        // Any orientation other than RecyclerView.VERTICAL is drawn as horizontal.
        when (config.orientation) {
            RecyclerView.VERTICAL -> drawVertical(canvas, parent)
            else -> drawHorizontal(canvas, parent)
        }
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        // The divider spans the padded width, inset by startOffset and endOffset. For example,
        // width 1080, paddings 16 and offsets 24 give left 40 and right 1040.
        val left = parent.paddingLeft + config.startOffset
        val right = parent.width - parent.paddingRight - config.endOffset
        
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            
            val cur = parent.getChildLayoutPosition(child)
            // A filter that returns false skips both the trailing and the leading divider for this
            // child. A null filter decorates every child.
            if (config.filter?.shouldDecorate(cur) == false) continue

            // The divider fills the gap reserved below the child's bottom margin.
            val top = child.bottom + params.bottomMargin
            val bottom = top + config.dividerSize

            // The final adapter item gets a trailing divider only with showLast. Excluded
            // positions never get one.
            if ((cur != (parent.adapter?.itemCount ?: 0) - 1 || config.showLast) && !config.excludedPositions.contains(cur)) {
                config.drawer!!.draw(canvas, left, top, right, bottom, i)
            }

            // The leading divider is only drawn for the first attached child, ending at its top
            // margin. For example, dividerSize 16 and a top of 100 draw rows 84 to 100.
            if (i == 0 && config.showFirst) {
                val firstViewTop = child.top - params.topMargin
                val firstTop = firstViewTop - config.dividerSize
                config.drawer!!.draw(canvas, left, firstTop, right, firstViewTop, i)
            }
        }
    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        // Same span rule as drawVertical, applied to the padded height.
        val top = parent.paddingTop + config.startOffset
        val bottom = parent.height - parent.paddingBottom - config.endOffset

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            val cur = parent.getChildLayoutPosition(child)
            if (config.filter?.shouldDecorate(cur) == false) continue

            val left = child.right + params.rightMargin
            val right = left + config.dividerSize

            if ((cur != (parent.adapter?.itemCount ?: 0) - 1 || config.showLast) && !config.excludedPositions.contains(cur)) {
                config.drawer!!.draw(canvas, left, top, right, bottom, i)
            }

            // The leading divider sits left of the first attached child's left margin.
            if (i == 0 && config.showFirst) {
                val firstViewLeft = child.left - params.leftMargin
                val firstLeft = firstViewLeft - config.dividerSize
                config.drawer!!.draw(canvas, firstLeft, top, firstViewLeft, bottom, i)
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // last comes from state.itemCount, so it is the final adapter item rather than the last
        // attached child.
        val index = parent.getChildLayoutPosition(view)
        if (config.filter?.shouldDecorate(index) == false) return
        val size = state.itemCount
        val last = size - 1

        when (config.orientation) {
            RecyclerView.VERTICAL -> {
                // The leading gap is only reserved for the item at position 0.
                if (index == 0 && config.showFirst) {
                    outRect.top = config.dividerSize
                }
                // The final item gets no bottom gap unless showLast is set, and excluded positions
                // never get one. For example, itemCount 5 with index 4 and showLast false gives 0.
                outRect.bottom = if ((index == last && !config.showLast) || config.excludedPositions.contains(index)) 0 else config.dividerSize
            }

            else -> {
                if (index == 0 && config.showFirst) {
                    outRect.left = config.dividerSize
                }
                outRect.right = if ((index == last && !config.showLast) || config.excludedPositions.contains(index)) 0 else config.dividerSize
            }
        }
    }
}
