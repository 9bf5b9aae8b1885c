/*
 * A full-screen frame that hosts the live tutor error state under a top bar. The top bar's back
 * icon forwards to the view model's exit handler. showErrorState first stores the view model, then
 * hands this container and the retry callback to the BaseError.showErrorView extension.
 */
package com.bytedance.edu.tutor.live.view.error

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bytedance.edu.tutor.framework.base.error.BaseError
import com.bytedance.edu.tutor.live.core.state.showErrorView
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorErrorContainerLayoutBinding
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel

class LiveTutorErrorContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the generated binding's layout into this frame as its parent.
     */
    private val binding = LiveTutorErrorContainerLayoutBinding.inflate(
        LayoutInflater.from(context),
        this
    )
    /**
     * Stays null until showErrorState runs, so back clicks before that call do nothing.
     */
    private var viewModel: LiveTutorViewModel? = null

    init {
        binding.topBar.apply {
            showBackIcon(true, false)
            // viewModel is read when the click happens, not when the listener is set.
            setBackClickListener { viewModel?.onExitClick() }
        }
    }

    fun showErrorState(viewModel: LiveTutorViewModel, errorState: BaseError, onRetry: () -> Unit) {
        // Set before the error view is shown, so the back button already works while the error is
        // on screen.
        this.viewModel = viewModel
        errorState.showErrorView(this, onRetry)
    }

}
