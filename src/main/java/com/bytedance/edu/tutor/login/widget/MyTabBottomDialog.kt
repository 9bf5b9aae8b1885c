/*
 * A bottom sheet dialog that places caller content inside one shared parent layout holding a
 * title, an optional subtitle, a close button and a divider. Content given to either
 * setContentView overload is added to the contentLayout container, and then the whole parent
 * layout is handed to the base dialog. Title and subtitle are only stored by setTitles and are
 * applied in onStart, so they must be set before the dialog is shown to appear. The view binding
 * exists only between onStart and onStop. Both show and dismiss catch exceptions and report the
 * message to ApmReporter instead of passing them to the caller.
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.databinding.MyTabBottomDialogParentViewBinding
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.services.apm.api.ApmReporter
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.keyboard.KeyboardUtils

class MyTabBottomDialog(private val context: Context, enablePadAdapter: Boolean = true) : BaseBottomDialog (
    context, { this.enablePadAdapter = enablePadAdapter }
) {
    private var title: String = ""
    private var subtitle: String? = null

    private val contentView: View
    private var binding: MyTabBottomDialogParentViewBinding? = null

    init {
        val layoutInflater = layoutInflater
        // Inflated once per dialog with no parent, and every later setContentView call adds into
        // this same view.
        contentView = layoutInflater.inflate(R.layout.my_tab_bottom_dialog_parent_view, null)
    }

    override fun setContentView(px: Int) {
        // Goes through the View overload so the inflated layout also lands inside the wrapper
        // rather than replacing it.
        setContentView(View.inflate(context, px, null))
    }

    override fun setContentView(view: View) {
        // Each call appends another child to the container, and nothing removes earlier content.
        contentView.findViewById<ViewGroup>(R.id.contentLayout)
            .addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        super.setContentView(contentView)
    }

    override fun onStart() {
        super.onStart()

        // The binding is rebuilt on every start, so a title changed while hidden shows on the next
        // show.
        binding = MyTabBottomDialogParentViewBinding.bind(contentView).apply {
            closeButton.setDebouncedClickListener {
                dismiss()
            }
            titleText.text = title

            actionText.apply {
                // A null or empty subtitle hides the action text, so setTitles("A", "") shows only
                // the title.
                visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                text = subtitle
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Only the binding reference is dropped, while contentView keeps the inflated views for
        // the next start.
        binding = null
    }

    fun setDialogBackground(drawable: Drawable) {
        contentView.background = drawable
    }

    fun setTitles(title: String, subtitle: String?) {
        this.title = title
        this.subtitle = subtitle
    }

    fun hideAdditionalView() {
        contentView.findViewById<TextView>(R.id.additional_view).visibility = View.GONE
    }

    fun hideBottomView() {
        contentView.findViewById<View>(R.id.bottom_view).visibility = View.GONE
    }

    fun hideDivider() {
        contentView.findViewById<View>(R.id.titleDivider).visibility = View.GONE
    }

    fun setContentMarginTop(marginTop: Int) {
        val contentRoot = contentView.findViewById<ViewGroup>(R.id.contentLayout)
        // The value is applied as top padding on the content container.
        contentRoot.setPaddings(top = marginTop)
    }

    override fun dismiss() {
        try {
            // When no activity is found, the keyboard step is skipped and the dialog still
            // dismisses.
            val activity = context.findActivity()
            // Close the soft keyboard if it is still open before dismissing.
            if (activity != null && KeyboardUtils.isKeyboardVisible(activity)) {
                KeyboardUtils.toggleSoftInput2(activity)
            }
            super.dismiss()
        } catch (e: Exception) {
            ApmReporter.report(e.message)
        }
    }

    override fun show() {
        try {
            // A failed show is reported by its message and swallowed, so callers never receive the
            // exception.
            super.show()
        } catch (e: Exception) {
            ApmReporter.report(e.message)
        }
    }

    var enabled: Boolean = true
}
