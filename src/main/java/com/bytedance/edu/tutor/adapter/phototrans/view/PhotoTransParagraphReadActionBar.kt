/*
 * A two-row reading control bar for a translated paragraph. Taps on its text labels open popups
 * for read mode and speed, and taps on its images send previous, next or play actions. Every
 * choice goes to the view model through onReadActionChanged. The bar listens to the view model's
 * sentence state, which turns previous and next on or off, and to its play status flow, which sets
 * the play icon. The view model is only set by the secondary constructor, so a bar built through
 * the primary constructor alone does nothing when tapped.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphReadAction
import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransParagraphPlayStatus
import com.bytedance.edu.tutor.adapter.phototrans.viewmodel.PhotoTransDetailsViewModel
import com.bytedance.edu.tutor.platform_photo_search.databinding.PhotoTransDetailParagraphReadActionBarLayoutBinding
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.view.throttleClick
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class PhotoTransParagraphReadActionBar constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private var viewModel: PhotoTransDetailsViewModel? = null
    private var playStatusJob: Job? = null
    /**
     * Inflates the layout straight into this bar as its parent; although lazy, it is forced during
     * init.
     */
    private val binding: PhotoTransDetailParagraphReadActionBarLayoutBinding by lazy {
        PhotoTransDetailParagraphReadActionBarLayoutBinding.inflate(LayoutInflater.from(context), this)
    }
    private val actionPop by lazy { ReadActionPopup(context) }
    /**
     * Shared by both popups: it relabels the matching text first, then forwards the action, so the
     * label and the view model change together. A speedName of "1.5" is shown as "1.5x".
     */
    private val actionCallback = { action: ParagraphReadAction ->
        TutorLogger.debug("PHOTO_TRANS_TAG", "showReadPop actionCallback: $action")
        when {
            action.typeRead() -> binding.firstText.text = action.value
            action.typeSpeed() -> binding.secondText.text = "${action.speed?.speedName}x"
        }
        viewModel?.onReadActionChanged(action)
        Unit
    }
    /**
     * Built once and reused: a full turn around the icon's centre every 1500 ms, repeating until
     * cleared.
     */
    private val rotateAnimation by lazy {
        com.bytedance.edu.tutor.animation.builder.rotateAnimation {
            this.fromDegrees = 0f
            this.toDegrees = 360f
            this.pivotX = 0.5f
            this.pivotY = 0.5f
            this.pivotXType = Animation.RELATIVE_TO_SELF
            this.pivotYType = Animation.RELATIVE_TO_SELF
        }.apply {
            repeatCount = Animation.INFINITE
            duration = 1500
        }
    }

    init {
        initView(binding)
    }


    /**
     * Runs from init, before the secondary constructor assigns viewModel, so it must not read the
     * view model; previous and next start disabled until sentence state arrives.
     */
    private fun initView(binding: PhotoTransDetailParagraphReadActionBarLayoutBinding) {
        orientation = VERTICAL

        binding.container.setBackgroundColor(ContextCompat.getColor(context, 2131099852))
        binding.container.setPadding(0, 3.dpToPx(), 0, 12.dpToPx())

        binding.firstText.apply {
            this.text = "读双语"
            throttleClick()
            setClickListener { onExchangeReadLanguageClick() }
        }

        binding.secondText.apply {
            this.text = "倍速"
            throttleClick()
            setClickListener { onExchangeSpeedClick() }
        }

        binding.firstImage.apply {
            throttleClick()
            setControlEnabled(this, false)
            setClickListener { onLastSentenceClick() }
        }

        binding.secondImage.apply {
            throttleClick()
            setControlEnabled(this, false)
            setClickListener { onNextSentenceClick() }
        }

        binding.actionIcon.apply {
            throttleClick()
            setClickListener { onPlaySentenceClick() }
        }
    }

    private fun onExchangeReadLanguageClick() {
        TutorLogger.debug("PHOTO_TRANS_TAG", "handleExchangeReadLanguageBtnClick")
        // Passes the current selection, which may be null, so the popup can mark it; the container
        // is the popup's anchor.
        actionPop.showReadActions(binding.container, viewModel?.paragraphReadAction?.value, actionCallback)
    }

    private fun onExchangeSpeedClick() {
        TutorLogger.debug("PHOTO_TRANS_TAG", "handleExchangeSpeedBtnClick")
        actionPop.showSpeedOptions(binding.container, viewModel?.readSpeedAction?.value, actionCallback)
    }

    /**
     * Disabled controls are also dimmed to 40% alpha, so their state can be seen.
     */
    private fun setControlEnabled(view: View, enable: Boolean) {
        view.isEnabled = enable
        view.alpha = if (enable) 1f else 0.4f
    }

    private fun initObserver(viewModel: PhotoTransDetailsViewModel) {
        // If the context is not a LifecycleOwner, neither the sentence observer nor the play
        // status collection is started.
        val lifecycleOwner = context as? LifecycleOwner ?: return

        // Enable previous/next buttons depending on the current sentence position
        viewModel.sentenceState.observe(lifecycleOwner) {
            val position = it.first
            setControlEnabled(binding.firstImage, position > 0)
            // Next is enabled only before the last sentence: with 3 sentences, position 2 gives 2
            // < 2, which disables it. With no wrapper the size counts as 0, so next stays
            // disabled.
            setControlEnabled(binding.secondImage, position < (this.viewModel?.currentWrapper?.value?.sentenceResults?.size ?: 0) - 1)
        }

        // This collection runs in the view model's scope, not the view's, so it is cancelled on
        // detach and started again on reattach.
        collectPlayStatus(viewModel)
    }

    private fun collectPlayStatus(viewModel: PhotoTransDetailsViewModel) {
        // Cancelling first keeps a single collector alive when this is called again on reattach.
        playStatusJob?.cancel()
        playStatusJob = viewModel.viewModelScope.launch {
            viewModel.playStatusFlow.collect {
                binding.actionIcon.apply {
                    // Clearing first stops the spinner whenever the status leaves Loading.
                    clearAnimation()
                    setImageResource(
                        when (it) {
                            PhotoTransParagraphPlayStatus.Loading -> 2131232238
                            PhotoTransParagraphPlayStatus.Play -> 2131232240
                            else -> 2131232241
                        }
                    )
                    // The icon ignores taps while loading, so play cannot be sent twice.
                    isClickable = it != PhotoTransParagraphPlayStatus.Loading

                    if (it == PhotoTransParagraphPlayStatus.Loading) {
                        startAnimation(rotateAnimation)
                    }
                }
            }
        }
    }

    /**
     * Calls the primary constructor first, so the view is built before the observers touch
     * binding.
     */
    constructor(context: Context, viewModel: PhotoTransDetailsViewModel) : this(context) {
        this.viewModel = viewModel
        initObserver(viewModel)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts only a collection that was cancelled on detach; if no job was ever started,
        // nothing happens.
        if (playStatusJob?.isCancelled == true) viewModel?.let { collectPlayStatus(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops updates while off screen and halts any running spin.
        playStatusJob?.cancel()
        binding.actionIcon.clearAnimation()
    }

    private fun onLastSentenceClick() {
        TutorLogger.debug("PHOTO_TRANS_TAG", "handleLastSentenceBtnClick")
        // Previous and next send fixed operations; the view model works out the target sentence,
        // and the new position comes back through sentenceState.
        viewModel?.onReadActionChanged(ParagraphReadAction.OperationLast)
    }

    private fun onNextSentenceClick() {
        TutorLogger.debug("PHOTO_TRANS_TAG", "handleNextSentenceBtnClick")
        viewModel?.onReadActionChanged(ParagraphReadAction.OperationNext)
    }

    private fun onPlaySentenceClick() {
        TutorLogger.debug("PHOTO_TRANS_TAG", "handlePlaySentenceBtnClick")

        // Sent regardless of whether audio is playing; the view model decides between playing and
        // pausing, and the result comes back through playStatusFlow.
        viewModel?.onReadActionChanged(ParagraphReadAction.OperationPlay)
    }
}
