/*
 * Shows a bottom-sheet dialog. When it shows, an extra view is pinned to the bottom of container
 * n7, and the o8 view gets a bottom margin equal to that view's measured height. The close image,
 * the g0 layout and cancelling all go through dismiss. After closing, dismiss notifies the nearest
 * PhotoTakeListener, searching parent fragments first and then the activity.
 */
package com.ixlaren.photo.crop

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.brisabex.hippo.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixlaren.photo.take.PhotoTakeListener

class PhotoDetectionTipFragment : BottomSheetDialogFragment() {

    companion object

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, 2131951850)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setContentView(LayoutInflater.from(context).inflate(2131624535, null))

        // Must run after setContentView, because ivClose is looked up in the inflated content.
        setupDialog(dialog)
        return dialog
    }

    private fun setupDialog(dialog: Dialog) {
        dialog.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        setupOnShowListener(dialog)
    }

    /**
     * The listener is looked up only while the fragment is added, so a detached fragment notifies
     * no one.
     */
    override fun dismiss() {
        super.dismiss()
        when {
            isAdded -> {
                var parentFrag: Fragment? = parentFragment
                var listener: PhotoTakeListener? = null
                while (parentFrag != null) {
                    if (parentFrag is PhotoTakeListener) {
                        listener = parentFrag
                        break
                    }
                    parentFrag = parentFrag.parentFragment
                }
                if (listener == null) {
                    listener = activity as? PhotoTakeListener
                }
                listener
            }
            else -> null
        }?.onCameraClosed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupOnShowListener(dialog: Dialog) {
        dialog.setOnShowListener {
            val d = it as BottomSheetDialog
            val bottomSheet = d.findViewById<CoordinatorLayout>(R.id.o8)
            val container = d.findViewById<FrameLayout>(R.id.n7)
            // Inflated without a parent, so its layout params are set by hand below.
            val addedView = dialog.layoutInflater.inflate(2131624331, null)

            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
            addedView.layoutParams = lp
            // The dialog's layout must contain n7, or this throws; g0, in contrast, is optional.
            container!!.addView(addedView)

            // Posting defers the measurement until after the view is added. UNSPECIFIED specs give
            // its natural height, so a 120-pixel view yields a margin of 120.
            addedView.post {
                adjustBottomMargin(bottomSheet, addedView, container)
            }

            setupJumpToBack(d)
        }
    }

    private fun adjustBottomMargin(bottomSheet: CoordinatorLayout?, addedView: View, container: FrameLayout) {
        val params = bottomSheet!!.layoutParams as ViewGroup.MarginLayoutParams
        addedView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val addedViewHeight = addedView.measuredHeight
        params.bottomMargin = addedViewHeight
        container.requestLayout()
    }

    private fun setupJumpToBack(d: BottomSheetDialog) {
        d.setOnCancelListener {
            dismiss()
        }

        d.findViewById<LinearLayout>(R.id.g0)?.let {
            it.setOnClickListener {
                dismiss()
            }
        }
    }

    fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
