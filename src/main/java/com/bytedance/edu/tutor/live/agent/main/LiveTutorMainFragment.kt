/*
 * Hosts the live tutor main screen: a top bar, a content frame, two keyboard/voice panel variants
 * and a lazily created continue button. initData subscribes to session state so that connection
 * status drives the continue button, the index value drives the content frame's bottom margin, and
 * pause and interactive events toggle titles. refreshVoiceLayout chooses the visible panel and
 * sets voiceView, which both the margin logic and showContinueButton read. Until it has run,
 * voiceView is null, so updateAvailableHeight only stores the height and showContinueButton
 * returns without showing anything.
 */
package com.bytedance.edu.tutor.live.agent.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import com.bytedance.common.utility.StatusBarUtils
import com.bytedance.edu.tutor.live.agent.BaseAgentFragment
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.live.flow.observeOnMain
import com.bytedance.edu.tutor.live.fragment.LiveTutorInteractiveShowType
import com.bytedance.edu.tutor.live.tutor.R
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorMainFragmentLayoutBinding
import com.bytedance.edu.tutor.live.util.createPadConfig
import com.bytedance.edu.tutor.live.view.ContinueButtonView
import com.bytedance.edu.tutor.live.view.KeyboardPanelView
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.message.ai_tutor_rtc_protocol.kotlin.WaitButtonConfig
import kotlin.math.max

class LiveTutorMainFragment : BaseAgentFragment<LiveTutorMainAgent>() {
    private lateinit var binding: LiveTutorMainFragmentLayoutBinding
    override fun getLayoutId(): Int = R.layout.live_tutor_main_fragment_layout
    /**
     * Returns null until onCreateView has bound the layout, so the base class gets no container
     * before that point.
     */
    override fun getContainer(): ViewGroup? = if (::binding.isInitialized) binding.contentFrame else null

    private var continueButton: ContinueButtonView? = null
    /**
     * -1 means the panel overlay has not been measured yet. The shown code never resets it once it
     * is measured.
     */
    private var overlayHeight: Int = -1
    private var availableHeight: Int = 0
    private var voiceView: KeyboardPanelView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // If the base class inflates nothing, binding stays uninitialized and getContainer keeps
        // returning null.
        return super.onCreateView(inflater, container, savedInstanceState)?.let {
            binding = LiveTutorMainFragmentLayoutBinding.bind(it)
            binding.root
        }
    }

    override fun initViews() {
        super.initViews()
        binding.topBar.apply {
            updateVisibility(true, true)
            setCloseClickListener {
                agent?.viewModel?.onExitClick()
            }
            setSaveBoardClickListener {
                agent?.onDownloadBoard()
            }
            setSettingsClickListener {
                agent?.openSettingsDialog()
            }
        }
    }

    override fun initData() {
        super.initData()
        agent?.sessionState?.apply {
            // A Waiting status that carries a button config shows the button. Every other status
            // hides it, passing true for all statuses except Listening.
            state.rtcConnections.observeOnMain(viewLifecycleOwner.lifecycleScope) { status ->
                (status as? LiveTutorConnectedStatus.Waiting)?.waitUserAnswerMsg?.waitButtonConfig?.let {
                    showContinueButton(it)
                } ?: run {
                    continueButton?.hideAnimated(status !is LiveTutorConnectedStatus.Listening)
                }
            }
            state.index.observeOnMain(
                viewLifecycleOwner.lifecycleScope
            ) {
                // The emitted index value is used directly as the available height for the content
                // frame.
                updateAvailableHeight(it)
            }
            state.interactiveShow.observeOnMain(
                viewLifecycleOwner.lifecycleScope
            ) {
                // INVISIBLE rather than GONE keeps the title's layout space, so surrounding views
                // do not shift.
                binding.titleText.visibility = if (it == LiveTutorInteractiveShowType.SHOW) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }
            state.pauseEvents.observe(viewLifecycleOwner) {
                binding.topBar.setTitleVisibility(true, it.pauseStatus && it.containsProactive)
            }
        }
    }

    fun updateAvailableHeight(availableHeight: Int) {
        this.availableHeight = availableHeight
        // The panel is measured once, after layout, via post. If its height is still 0 at that
        // point, overlayHeight stays -1 and a later call retries. With no voiceView, nothing is
        // measured and no margin is applied.
        if (overlayHeight == -1) {
            voiceView?.getRootView()?.apply {
                post {
                    if (height == 0) return@post
                    overlayHeight =
                        height + ((this.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    applyBulletMargin()
                }
            }
        } else {
            applyBulletMargin()
        }
    }

    private fun applyBulletMargin() {
        binding.contentFrame.apply {
            // This cast requires the content frame's parent to use margin layout params.
            // Reassigning layoutParams makes the new margin take effect.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // Example: available 900 and overlay 300 give a margin of 600. Available 200 gives
            // -100, which is clamped to 0.
            params.bottomMargin = max(0, availableHeight - overlayHeight)
            layoutParams = params
        }
    }

    /**
     * 更新键盘布局
     */
    fun refreshVoiceLayout() {
        // Keyboard mode uses voiceViewV2, which is also passed as the half-mode flag below.
        // Otherwise voiceView is used.
        val isKeyboard = agent?.isKeyboardMode() == true
        if (isKeyboard) {
            binding.voiceViewV2.show()
            binding.voiceView.hide()
            voiceView = binding.voiceViewV2 as KeyboardPanelView
        } else {
            binding.voiceView.show()
            binding.voiceViewV2.hide()
            voiceView = binding.voiceView as KeyboardPanelView
        }
        // On a pad each side margin is 15% of the top activity's screen width, e.g. 2000px gives
        // 300px. Other devices use 11dp.
        val margin = if (StatusBarUtils.isPad(context)) {
            (ScreenUtils.getScreenWidth(ActivityUtils.getTopActivity()) * 0.15f).toInt()
        } else dpToPx(11)
        voiceView?.let {
            val rootView = it.getRootView()
            it.setAgent(agent)
            val lp = rootView.layoutParams as ConstraintLayout.LayoutParams
            lp.leftMargin = margin
            lp.rightMargin = margin
            rootView.layoutParams = lp
        }
        // Anchors the content frame's bottom to the top of whichever panel is now visible.
        relayoutBulletContainer(isKeyboard)
    }

    private fun relayoutBulletContainer(isHalfMode: Boolean) {
        ConstraintSet().apply {
            // Cloning the current constraints first means only the content frame's bottom
            // constraint changes.
            clone(binding.mainLayout)
            connect(
                binding.contentFrame.id,
                ConstraintSet.BOTTOM,
                if (isHalfMode) {
                    binding.voiceViewV2.id
                } else {
                    binding.voiceView.id
                },
                ConstraintSet.TOP
            )
            applyTo(binding.mainLayout)
        }
    }

    private fun showContinueButton(buttonConfig: WaitButtonConfig) {
        // Returns without showing anything when there are no buttons or no panel has been chosen
        // yet. Only the first button is used.
        if (buttonConfig.waitButtons.isNullOrEmpty()) return
        val btn = buttonConfig.waitButtons?.firstOrNull() ?: return
        val keyboardIcon = voiceView?.getKeyboardIcon() ?: return
        // The button is created once and reused. Its position is computed only here, from the
        // keyboard icon's location at creation time.
        if (continueButton == null) {
            val context = binding.root.context
            continueButton = ContinueButtonView(context).apply {
                id = R.id.live_tutor_continue_button
                hide()
                val location = intArrayOf(0, 0)
                keyboardIcon.getLocationOnScreen(location)
                val param = ConstraintLayout.LayoutParams(dpToPx(154), dpToPx(116))
                param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                param.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                // This bottom margin places the button's bottom at the icon's top edge, e.g.
                // screen height 2400 and icon y 2200 give 200.
                param.bottomMargin =
                    ScreenUtils.getScreenHeight(ActivityUtils.getTopActivity()) - location[1]
                if (StatusBarUtils.isPad(context)) {
                    param.rightMargin = dpToPx(-11)
                }
                binding.root.addView(this, param)
                // Pad scaling is disabled for this button.
                getService<IPadAdapterService>()?.adaptView(
                    this,
                    createPadConfig(enabled = false)
                )
            }
        }
        continueButton?.let {
            TutorLiveManager.logDebug("[LiveTutorMainFragment] show continueBtn")
            it.setContentText(btn.buttonText.orEmpty())
            // A click forwards the first button's action and hides the button with animation.
            it.onClick = {
                agent?.handleContinueAction(btn.action)
                it.hideAnimated(true)
            }
            it.showKeyboardIcon(keyboardIcon, true)
        }
        // This tracking call runs each time the button is shown, not when it is clicked.
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick("go_on")
    }

    override fun providePadAdapterViews(): List<PadViewConfig> {
        return listOf(
            binding.voiceView.createPadConfig(),
            binding.voiceViewV2.createPadConfig(),
            continueButton?.let { it.createPadConfig(enabled = false) }).filterNotNull()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference makes the next view hierarchy create and add a fresh button.
        continueButton = null
        voiceView?.dismiss()
    }

    companion object
}
