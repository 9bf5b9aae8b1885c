/*
 * Shows a bottom-sheet dialog with a looping animation and a close button. A footer is added to
 * the sheet once the dialog is shown. onCreate applies the style, onCreateDialog inflates the
 * content and calls setupDialog, and setupDialog registers the show listener, which adds the
 * footer and wires its button. Every method body is bracketed by MethodCollector.i and .o calls
 * that use the same number.
 */
package com.ixlaren.photo.crop

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.brisabex.hippo.R
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlaren.photo.util.gone

class PhotoCropTipFragment : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {
    /**
     * Only cleared, in clearViews; nothing shown here adds entries.
     */
    val viewCache: MutableMap<Int, android.view.View> = mutableMapOf()

    init {
        MethodCollector.i(4955)
        MethodCollector.o(4955)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MethodCollector.i(5032)
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate because DialogFragment applies it when the dialog is
        // created in onCreateDialog.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            2131951850
        )
        MethodCollector.o(5032)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        MethodCollector.i(5111)
        val dialog = super.onCreateDialog(savedInstanceState)
        // Inflating with a null parent means any layout params on the layout's root are not
        // applied.
        val view = LayoutInflater.from(context)
            .inflate(2131624147, null)
        dialog.setContentView(view)
        // This runs after setContentView because setupDialog finds its views through
        // dialog.findViewById.
        setupDialog(dialog)
        MethodCollector.o(5111)

        return dialog
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        MethodCollector.i(5185)
        super.onViewCreated(view, savedInstanceState)
        MethodCollector.o(5185)
    }

    private fun setupDialog(dialog: Dialog) {
        MethodCollector.i(5263)
        val lottieAnimationView: com.edu.tutor.guix.lottie.TutorLottieAnimationView = dialog.findViewById(R.id.lottie_photo_crop_tip_animation)
        lottieAnimationView.setImageAssetsFolder("images")
        lottieAnimationView.setAnimation("demonstrate.json")
        // A repeat count of -1 makes the animation loop indefinitely.
        lottieAnimationView.setRepeatCount(-1)
        lottieAnimationView.e()

        // The close button only dismisses the dialog.
        dialog.findViewById<android.widget.ImageView>(R.id.photo_crop_tip_close_btn).setOnClickListener {
            dismiss()
        }

        setupShowListener(dialog)
        MethodCollector.o(5263)
    }

    private fun setupShowListener(dialog: Dialog) {
        MethodCollector.i(5333)
        // The footer work waits until the dialog is shown, when the bottom sheet's own coordinator
        // and container views exist.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val container: androidx.coordinatorlayout.widget.CoordinatorLayout? =
                bottomSheetDialog.findViewById<androidx.coordinatorlayout.widget.CoordinatorLayout>(
                    com.brisabex.hippo.R.id.coordinator
                )
            val bottomSheet: android.widget.FrameLayout =
                bottomSheetDialog.findViewById(com.brisabex.hippo.R.id.container)!!
            val footerView: android.view.View =
                dialog.layoutInflater.inflate(2131624331, null)
            val params = android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Bottom gravity pins the footer to the bottom edge of the sheet's container
                // frame.
                gravity = android.view.Gravity.BOTTOM
            }
            footerView.layoutParams = params
            bottomSheet.addView(footerView)
            // Keep the sheet content above the footer pinned to the bottom
            footerView.post {
                // The posted block runs after the footer has been attached; container is nullable
                // and is dereferenced here with !!.
                val layoutParams =
                    container!!.layoutParams as android.view.ViewGroup.MarginLayoutParams
                // UNSPECIFIED specs measure the footer at its natural size, independent of its
                // parent's constraints.
                footerView.measure(
                    android.view.View.MeasureSpec.makeMeasureSpec(
                        0,
                        android.view.View.MeasureSpec.UNSPECIFIED
                    ),
                    android.view.View.MeasureSpec.makeMeasureSpec(
                        0,
                        android.view.View.MeasureSpec.UNSPECIFIED
                    )
                )
                // For example, a footer that measures 160 px gives the coordinator a 160 px bottom
                // margin, so the sheet content ends just above the footer.
                layoutParams.bottomMargin = footerView.measuredHeight
                bottomSheet.requestLayout()
            }
            // These views are looked up after the footer has been added. Each one is optional and
            // is skipped when absent: the icon is hidden, the label is replaced, and a tap
            // dismisses the dialog.
            val btnRetry: LinearLayout? = bottomSheetDialog.findViewById(R.id.btn_retry)
            val retryIcon: ImageView? = bottomSheetDialog.findViewById(R.id.icon_retry)
            val retryText: TextView? = bottomSheetDialog.findViewById(R.id.text_retry)
            retryIcon?.gone()
            retryText?.text = "知道了"
            btnRetry?.setOnClickListener {
                dismiss()
            }
        }
        MethodCollector.o(5333)
    }

    override fun onStart() {
        MethodCollector.i(5397)
        super.onStart()
        MethodCollector.o(5397)
    }

    fun clearViews() {
        MethodCollector.i(5466)
        viewCache.clear()
        MethodCollector.o(5466)
    }

    override fun onDestroyView() {
        MethodCollector.i(5788)
        super.onDestroyView()
        // The cache is emptied after the superclass has torn down the view.
        clearViews()
        MethodCollector.o(5788)
    }
}
