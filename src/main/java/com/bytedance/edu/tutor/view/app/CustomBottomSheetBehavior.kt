package com.bytedance.edu.tutor.view.app

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

/**
 * Material's bottom sheet behaviour with the last slide offset kept, a draggable property, and an
 * anchor view: the scrolling view that the sheet follows in place of the first one it finds.
 */
class CustomBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** The offset that the last slide reported: 0 at peek height, 1 fully expanded. */
    var slideOffset: Float = 0f
        private set

    var draggable: Boolean
        @JvmName("draggableValue") get() = isDraggable
        @JvmName("updateDraggable") set(value) {
            setDraggable(value)
        }

    /** Takes effect at the next layout. */
    var anchorView: View? = null

    init {
        super.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}

            override fun onSlide(bottomSheet: View, offset: Float) {
                slideOffset = offset
            }
        })
    }

    abstract class BottomSheetCallback {
        abstract fun onStateChanged(bottomSheet: View, newState: Int)
        abstract fun onSlide(bottomSheet: View, slideOffset: Float)
    }

    fun addBottomSheetCallback(callback: BottomSheetCallback) {
        super.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) = callback.onStateChanged(bottomSheet, newState)

            override fun onSlide(bottomSheet: View, slideOffset: Float) = callback.onSlide(bottomSheet, slideOffset)
        })
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        val laidOut = super.onLayoutChild(parent, child, layoutDirection)
        anchorView?.let { anchor ->
            // The base class keeps the scrolling child it found in this field and follows only it.
            BottomSheetBehavior::class.java.getDeclaredField("nestedScrollingChildRef").apply {
                isAccessible = true
                set(this@CustomBottomSheetBehavior, WeakReference(anchor))
            }
        }
        return laidOut
    }

    companion object {
        /** The behaviour that the view's coordinator layout params hold. */
        @JvmStatic
        fun <V : View> from(view: V): CustomBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            @Suppress("UNCHECKED_CAST")
            return params.behavior as? CustomBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with CustomBottomSheetBehavior")
        }
    }
}
