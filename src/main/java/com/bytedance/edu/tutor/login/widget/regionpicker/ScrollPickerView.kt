/*
 * Shows a fixed number of equal-height rows and draws a rounded band behind the selection row.
 * Measuring takes the row height from the first child and the band position from the adapter's
 * settings. Each scroll step then restyles every visible row through the adapter's onItemChecked
 * and reports the selected data index. After a touch ends, a 30 ms poll waits for scrolling to
 * stop before snapping to the nearest row boundary.
 */
package com.bytedance.edu.tutor.login.widget.regionpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils

class ScrollPickerView : RecyclerView {
    private var cornerDirection = true
    private var itemSelectedListener: OnItemSelectedListener? = null
    private var scrollRunnable: Runnable? = null
    private var paint: Paint? = null
    /**
     * This is the first measured child's height, taken once, and every row is assumed to share it
     * for the bounds, the snapping and the scroll distance.
     */
    private var itemHeight = 0
    /**
     * These are the pixel bounds of the selection row; with itemHeight 100 and offset 1, the band
     * spans 100 to 200.
     */
    private var selectionTop = 0
    private var selectionBottom = 0
    private var lastScrollY = 0
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        initScrollRunnable()
    }

    private fun drawSelectionBackground(canvas: Canvas) {
        if (itemHeight > 0) {
            val left = UiUtils.dpToPx(0)
            val right = measuredWidth
            // The radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left.
            // So true rounds the left corners by 8 dp, and false rounds the right ones.
            val cornerRadius = floatArrayOf(
                if (cornerDirection) UiUtils.dpToPxFloat(8) else 0f,  if (cornerDirection) UiUtils.dpToPxFloat(8) else 0f,
                if (cornerDirection) 0f else UiUtils.dpToPxFloat(8), if (cornerDirection) 0f else UiUtils.dpToPxFloat(8),
                if (cornerDirection) 0f else UiUtils.dpToPxFloat(8), if (cornerDirection) 0f else UiUtils.dpToPxFloat(8),
                if (cornerDirection) UiUtils.dpToPxFloat(8) else 0f, if (cornerDirection) UiUtils.dpToPxFloat(8) else 0f
            )
            val path = Path()
            path.addRoundRect(
                RectF(
                    left.toFloat(),
                    selectionTop.toFloat(),
                    right.toFloat(),
                    selectionBottom.toFloat()
                ),
                cornerRadius,
                Path.Direction.CW
            )
            canvas.drawPath(path, paint!!)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawSelectionBackground(canvas)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // Every scroll step re-evaluates all visible children, so the selection callbacks repeat
        // while a row stays in the band.
        updateChildSelection()
    }

    private fun initPaint() {
        if (paint == null) {
            paint = Paint()
            paint?.let {
                it.color = bgColor
            }
        }
    }

    private fun getScrollYDistance(): Int {
        val layoutManager = layoutManager as LinearLayoutManager?
        if (layoutManager == null) {
            return 0
        }
        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleChildView = layoutManager.findViewByPosition(firstItemPosition)
            ?: return 0
        // With first visible position 4, height 100 and top -30, the distance is 430.
        return firstItemPosition * firstVisibleChildView.height -
                firstVisibleChildView.top
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // A fling keeps moving after the finger lifts, so snapping is left to the polling
            // check rather than done here.
            startScrollCheck()
        }
        return super.onTouchEvent(event)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Children are measured against an at-most height instead of the parent's spec. The final
        // height then shows exactly visibleItemNumber rows, so 100 times 3 gives 300.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(0x1fffffff, Int.MIN_VALUE))
        updateSelectionBounds()
        setMeasuredDimension(measuredWidth, itemHeight * visibleItemNumber)
    }
    private fun updateSelectionBounds() {
        if (childCount > 0) {
            if (itemHeight == 0) {
                itemHeight = getChildAt(0).measuredHeight
            }
            // With offset 0 the top stays 0, so the bounds are recomputed on each measure.
            if (selectionTop == 0 || selectionBottom == 0) {
                selectionTop =
                    itemHeight * itemSelectedOffset
                selectionBottom =
                    itemHeight * (itemSelectedOffset + 1)
            }
        }
    }

    private fun startScrollCheck() {
        lastScrollY = getScrollYDistance()
        postDelayed(scrollRunnable, 30L)
    }

    // Polls until scrolling stops, then snaps to the nearest item boundary
    private fun initScrollRunnable() {
        scrollRunnable = object : Runnable {
            override fun run() {
                val scrollDistance = getScrollYDistance()
                if (lastScrollY != scrollDistance) {
                    lastScrollY = getScrollYDistance()
                    postDelayed(scrollRunnable, 30L)
                    return
                }
                if (itemHeight <= 0) {
                    return
                }
                val remainder = lastScrollY % itemHeight
                val scrollByAmount = itemHeight - remainder
                if (remainder == 0) {
                    return
                }
                // This snaps to the nearer boundary. With itemHeight 100, a scroll of 250 leaves
                // 50 and moves down 50 to 300, while 230 leaves 30 and moves back to 200.
                if (remainder >= itemHeight / 2) {
                    smoothScrollBy(0, scrollByAmount)
                } else if (remainder < itemHeight / 2) {
                    smoothScrollBy(0, -remainder)
                }
            }
        }
    }

    /**
     * The defaults of 3 visible rows and offset 1 apply only when the adapter isn't a
     * RegionPickerItem.
     */
    private val visibleItemNumber: Int
        get() = (adapter as? RegionPickerItem)?.getSelectedIndex() ?: 3

    private val itemSelectedOffset: Int
        get() = (adapter as? RegionPickerItem)?.getItemType() ?: 1

    private val bgColor: Int
        get() {
            // A backgroundColor of 0 falls back to the dz colour. This value is read only when
            // initPaint first creates the paint.
            return (adapter as? RegionPickerItem)?.let {
                if (it.getItemCount2() != 0) {
                    it.getItemCount2()
                } else {
                    ColorResolver.resolveColor(R.color.dz)
                }
            } ?: ColorResolver.resolveColor(R.color.dz)
        }

    private fun notifyItemSelection(view: View?, isSelected: Boolean) {
        (adapter as? RegionPickerItem)?.onItemChecked(view!!, isSelected)
        if (isSelected && view != null) {
            val position = getChildAdapterPosition(view)
            // Subtracting the leading padding turns the adapter position into a data index, so
            // position 1 with offset 1 reports 0.
            itemSelectedListener?.onItemSelected(position - itemSelectedOffset)
        }
    }

    fun <T> setData(dataList: List<T>) {
        (adapter as? DataSink<T>)?.setData(dataList)
    }

    private fun updateChildSelection() {
        for (index in 0 until childCount) {
            val highlightPosition =
                (getChildAt(index)!!.top + itemHeight / 2).toFloat()
            val targetView = getChildAt(index)
            val isSelected = selectionTop < highlightPosition && highlightPosition < selectionBottom
            notifyItemSelection(targetView, isSelected)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initPaint()
    }

    interface OnItemSelectedListener {
        fun onItemSelected(index: Int)
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        itemSelectedListener = listener
    }

    fun setCornerDirection(isLeft: Boolean) {
        this.cornerDirection = isLeft
    }
}
