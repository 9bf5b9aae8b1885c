/*
 * A dialog built on BaseBottomDialogFragment with two buttons, quit and go on, whose actions the
 * caller supplies as callbacks. The companion show creates the dialog, hands it the callbacks
 * through setListeners, then shows it under a fixed tag. All of this runs inside
 * AsyncRunner.runAsync, and any failure is only logged. Go on runs its callback and then dismisses
 * the dialog; quit only runs its callback.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import android.view.View
import androidx.fragment.app.FragmentManager
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.BaseBottomDialogFragment

class OralEvaluationQuitFragment : BaseBottomDialogFragment({ enablePadAdapter = true }) {

    // The callbacks live only in these fields, so on an instance where setListeners never ran they
    // stay null and clicks skip them.
    private var onQuitClickListener: (() -> Unit)? = null
    private var onGoOnClickListener: (() -> Unit)? = null

    init {
        MethodCollector.i(7112)
        MethodCollector.o(7112)
    }

    override fun setupListeners() {
        requireView().findViewById<TutorButton>(R.id.ac9).setOnClickListener(this::onQuitClicked)
        requireView().findViewById<TutorButton>(R.id.ac0).setOnClickListener(this::onGoOnClicked)
    }

    private fun onQuitClicked(view: View) {
        // Unlike go on, quit does not dismiss the dialog here.
        onQuitClickListener?.invoke()
    }

    private fun onGoOnClicked(view: View) {
        onGoOnClickListener?.invoke()
        dismiss()
    }

    fun setListeners(onQuitClickListener: () -> Unit, onGoOnClickListener: () -> Unit) {
        this.onQuitClickListener = onQuitClickListener
        this.onGoOnClickListener = onGoOnClickListener
    }

    override fun getLayoutResId(): Int = 2131624471

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun show(fm: FragmentManager, onQuitClickListener: () -> Unit, onGoOnClickListener: () -> Unit) {
            AsyncRunner.runAsync({
                val fragment = OralEvaluationQuitFragment()
                // The callbacks are attached before the dialog is shown, so they are in place by
                // the time a button can be clicked.
                fragment.setListeners(onQuitClickListener, onGoOnClickListener)
                fragment.show(fm, "OralEvaluationQuitFragment")
            }, onError = {
                Logger2.debug("OralEvaluationQuitFragment", "打开 OralEvaluationQuitFragment error:${it.message}")
            })
        }

    }
}
