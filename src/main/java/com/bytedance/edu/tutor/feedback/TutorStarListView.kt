/*
 * A horizontal RecyclerView that shows a row of stars and keeps track of which are selected. The
 * spacing, the justify mode, the select mode and whether scrollbars show are read from XML
 * attributes. On a tap, the isSelected flags in starItems are rewritten, the adapter redraws the
 * whole range, and the selection listener is called. The spacing decoration is added one posted
 * turn after construction. One posted turn after that, the decoration-change callback runs.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.edu.tutor.guix.style.UiUtils

class TutorStarListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    private var decorationChangeListener: (() -> Unit)? = null
    private var onItemSelectedListener: ((Int, List<TutorStarItem>) -> Unit)? = null
    /**
     * This is the list passed to setDataSet. setData refills this same list in place, and tap
     * handling reads and changes it.
     */
    val starItems = mutableListOf<TutorStarItem>()
    private var justifyMode: StarJustifyMode = StarJustifyMode.Center
    // 元素宽度间距
    private var itemSpacing = UiUtils.dpToPxFloat(24)

    // 选择模式
    private var selectMode: StarSelectMode = StarSelectMode.Single
    var scrollbarsEnabled = false

    init {
        context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                R.attr.scrollbarsEnabled,
                R.attr.justifyMode,
                R.attr.selectMode,
                R.attr.itemSpacing
            )
        ).apply {
            // The indices here follow the order of the attribute array: scrollbars at 0, justify
            // at 1, select at 2 and spacing at 3.
            itemSpacing = this.getDimension(3, itemSpacing)
            scrollbarsEnabled = this.getBoolean(0, false)
            selectMode = when (this.getInt(2, 0)) {
                1 -> StarSelectMode.AUTO_SELECT_LOW_POSITION
                else -> StarSelectMode.Single
            }
            // These integers match the values given to the StarJustifyMode constants. Any unknown
            // value falls back to Center.
            justifyMode = when (this.getInt(1, 0)) {
                1 -> StarJustifyMode.Start
                2 -> StarJustifyMode.End
                3 -> StarJustifyMode.SPACE_AROUND
                4 -> StarJustifyMode.SPACE_BETWEEN
                else -> StarJustifyMode.Center
            }
            recycle()
        }

        initRecyclerView {
            val adapter = MultiTypeAdapter()

            configureLinearLayout {
                orientation = HORIZONTAL
                isHorizontalScrollBarEnabled = scrollbarsEnabled
                isVerticalScrollBarEnabled = scrollbarsEnabled
            }
            setAdapter {
                adapter.register(
                    TutorStarItem::class,
                    TutorStarViewBinder(
                        onItemClick = { tutorStarItem ->
                            val index = starItems.indexOf(tutorStarItem)
                            if (index != -1) {
                                // In Single mode, only the tapped star stays selected.
                                if (selectMode == StarSelectMode.Single) {
                                    starItems.forEachIndexed { i, item ->
                                        item.isSelected = index == i
                                    }
                                    adapter.notifyItemRangeChanged(0, starItems.size)
                                } else if (selectMode == StarSelectMode.AUTO_SELECT_LOW_POSITION) {
                                    // In this mode, tapping index 2 of 5 stars selects stars 0, 1
                                    // and 2 and clears stars 3 and 4.
                                    starItems.forEachIndexed { i, item ->
                                        item.isSelected = (index >= i)
                                    }
                                    adapter.notifyItemRangeChanged(0, starItems.size)
                                }

                                // The listener receives the live starItems list, not a copy.
                                onItemSelectedListener?.invoke(index, starItems)
                            }
                        }
                    )
                )
                adapter
            }
            setDataSet(starItems)
        }
        overScrollMode = OVER_SCROLL_NEVER
        // With no item animator, the range-change notifications on each tap redraw the stars
        // without an animation.
        itemAnimator = null
        clipChildren = false
        clipToPadding = false
        // Adding the decoration is posted, so it happens after init and after the attribute values
        // have been read.
        scheduleDecorationSetup()
    }

    private fun scheduleDecorationSetup() {
        post {
            setupDecoration()
        }
    }

    private fun setupDecoration() {
        addItemDecoration(
            TutorStarItemDecoration(
                itemSpacing.toInt(),
                justifyMode
            )
        )
        // A callback set with setDecorationChangeListener only runs if it is in place before this
        // second post runs.
        post {
            invokeDecorationChangeListener()
        }
    }

    private fun invokeDecorationChangeListener() {
        decorationChangeListener?.invoke()
    }

    fun setData(data: List<TutorStarItem>) {
        starItems.clear()
        starItems.addAll(data)
        // Only the range of the new size is notified, so items beyond the old count are not
        // reported as inserted.
        adapter?.notifyItemRangeChanged(0, starItems.size)
    }

    fun getItemRect(position: Int): Rect {
        val rect = Rect()
        // If no view is laid out at that position, the result stays an empty Rect with all edges
        // at 0. Otherwise the edges are the child's bounds in this view's coordinates.
        this.layoutManager?.findViewByPosition(position)?.let {
            rect.apply {
                left = it.left
                top = it.top
                right = it.right
                bottom = it.bottom
            }
        }

        return rect
    }

    fun setOnItemSelectedListener(listener: (Int, List<TutorStarItem>) -> Unit) {
        onItemSelectedListener = listener
    }

    internal fun setDecorationChangeListener(listener: () -> Unit) {
        decorationChangeListener = listener
    }
}
