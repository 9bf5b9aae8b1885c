/*
 * Runs when a Long arrives, without reading its value, and hooks the inset fragment's view model
 * to the fragment and its input bar. It pushes the current sound setting into the view model and
 * keeps a weak reference to it on the fragment. It then posts the input-bar binding to the inset
 * container, so that work runs on a later main-thread turn.
 */
package com.bytedance.edu.tutor.solution.search.single

import android.widget.FrameLayout
import com.bytedance.edu.tutor.im.business.qaChat.QAChatInsetViewModel
import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment
import java.lang.ref.WeakReference

private class InsetViewModelBinder(
    private val insetFragment: QAChatInsetFragment,
    private val fragment: ChatSolutionContainerFragment
) : (Long) -> Unit {
    override fun invoke(p1: Long) = bindInsetViewModel(p1)

    private fun bindInsetViewModel(p1: Long) {
        val temp = insetFragment.insetViewModel
        temp?.updateSoundOn(fragment.isSoundOn())
        // The weak reference is stored even when the view model is null, and it replaces any
        // earlier one.
        fragment.insetViewModelRef = WeakReference(temp)
        
        (fragment.findCachedViewById(R.id.inset_container) as FrameLayout?)?.post {
            bindInputBar(fragment, temp, insetFragment)
        }
    }
    
    private fun bindInputBar(
        fragment: ChatSolutionContainerFragment,
        model: QAChatInsetViewModel?,
        insetFragment: QAChatInsetFragment
    ) {
        val id = fragment.questionViewModel().currentPieceId()
        val isInWrongBook = fragment.isInWrongBook(id)
        // The bar lookup depends on the piece id and on whether that piece is in the wrong book; a
        // null bar skips all binding.
        val inputBar = fragment.findInputBar(id, isInWrongBook)
        
        inputBar?.let {
            model?.let { qaModel -> it.bindViewModel(insetFragment, qaModel) }
            // Lifecycle binding still runs when the view model is null; only bindViewModel needs
            // the model.
            it.bindLifecycle(insetFragment)
        }
        
        // Input state is refreshed for the current piece whether or not a bar was found.
        fragment.refreshInputState(fragment.questionViewModel().currentPieceId())
    }
}
