package com.edu.tutor.guix.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.bytedance.edu.tutor.framework.base.page.BaseDialogFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.dialog.halfscreen.BottomDialogConfig

/**
 * config is applied to a new bottom dialog each time the dialog is created.
 */
abstract class BaseBottomDialogFragment(private val config: BottomDialogConfig.() -> Unit = {}) :
    BaseDialogFragment() {

    /** The page's layout, inflated as the dialog's content; 0 leaves the view to onCreateView. */
    open fun getLayoutResId(): Int = 0

    override fun fragmentLayoutId(): Int = getLayoutResId()

    /** Wires the page's views; runs once the view exists. */
    open fun setupListeners() {}

    /** Observes the page's view model; runs after setupListeners. */
    open fun observeViewModel() {}

    /** Starts the page's conversation; runs last, with the saved state. */
    open fun openConversation(bundle: Bundle?) {}

    /** The params that this page reports with. */
    fun getPageTracker(): TrackParams = getPageInfo()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        openConversation(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the default dialog when there is no context; config is then not applied.
        return context?.let { BaseBottomDialog(it, config) } ?: super.onCreateDialog(
            savedInstanceState
        )
    }

    /** The height a subclass wants for its dialog; the bottom dialog's window fills the screen. */
    open fun getDialogHeight(): Int = android.view.ViewGroup.LayoutParams.MATCH_PARENT

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
