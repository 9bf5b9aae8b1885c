/*
 * A ConstraintLayout that holds the teaching content, a bullet container and the voice operation
 * panel, and reacts to a LiveTutorViewModel. Assigning viewModel starts view-scoped collectors.
 * Connection status drives a continue button that is created on first use. Bottom-margin values
 * shift the bullet container, and the show type hides or reveals the teach content. The bullet
 * margin is measured from the voice panel's height plus its bottom margin, so the first update
 * must wait for a layout pass.
 */
package com.bytedance.edu.tutor.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.bytedance.edu.tutor.live.core.LiveTutorCore
import com.bytedance.edu.tutor.live.fragment.LiveTutorInteractiveShowType
import com.bytedance.edu.tutor.live.tutor.R
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorTeachLayoutBinding
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import com.bytedance.edu.tutor.rtc.adpter.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.edu.tutor.tools.getScreenHeight
import com.bytedance.edu.tutor.tools.keep
import com.bytedance.edu.tutor.tools.launchInViewScope
import com.bytedance.news.common.service.manager.ext.getService
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_rtc_protocol.kotlin.WaitButtonConfig
import kotlinx.coroutines.flow.collectLatest
import kotlin.math.max

class LiveTutorTeachView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding = LiveTutorTeachLayoutBinding.inflate(LayoutInflater.from(context), this)
    val bulletContainerView = binding.bulletContainerView
    val voiceOperationView = binding.voiceOperationView
    // -1 until the voice operation view has been measured
    private var bulletInitBottomDistance = -1
    private val screenRate = PadAdapterType.ScreenRate(0.75f to 0.75f)

    var viewModel: LiveTutorViewModel? = null
        set(value) {
            field = value
            initObservers()
        }

    private var continueButton: ContinueButtonView? = null

    init {
        // Children may draw outside this layout's bounds.
        clipChildren = false
    }

    private fun initObservers() {
        if (viewModel?.currentSession() != null) {
            launchInViewScope {
                viewModel?.connectedStatus?.collectLatest { status ->
                    val config = (status as? LiveTutorConnectedStatus.Waiting)?.waitUserAnswerMsg?.waitButtonConfig
                    if (config != null) {
                        showContinueButton(config)
                    } else {
                        continueButton?.setButtonEnabled(status !is LiveTutorConnectedStatus.Listening)
                    }
                }
            }

            launchInViewScope {
                viewModel?.bottomMargin?.collectLatest { margin ->
                    setTargetBottomMargin(margin)
                }
            }

            launchInViewScope {
                viewModel?.showType?.collectLatest { type ->
                    binding.teachContentLayout.visibility = if (type == LiveTutorInteractiveShowType.SHOW) INVISIBLE else VISIBLE
                }
            }
        }
    }

    private var targetBottomMargin = 0

    fun setTargetBottomMargin(margin: Int) {
        targetBottomMargin = margin
        // Until the voice panel is measured, the margin is stored and applied after a post. If the
        // panel still has zero height then, nothing is applied until the next call.
        if (bulletInitBottomDistance == -1) {
            voiceOperationView.post { updateBulletInitDistance(this) }
        } else {
            updateBottomMargin()
        }
    }

    private fun updateBottomMargin() {
        ALog.i("LiveTutorTeachView", "updateBottomMargin:$targetBottomMargin, bulletInitBottomDistance:$bulletInitBottomDistance")
        bulletContainerView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Only the part of the target beyond the voice panel is added. For example, target 300
            // with a 200 px panel and 16 px bottom margin gives a distance of 216 and a margin of
            // 84, while a target of 100 clamps to 0.
            bottomMargin = max(0, targetBottomMargin - bulletInitBottomDistance)
        }
    }

    companion object {
        /**
         * Takes the view explicitly so the posted runnable can reach its private state.
         */
        private fun updateBulletInitDistance(v: LiveTutorTeachView) {
            if (v.voiceOperationView.height == 0) return
            val operationHeight = v.voiceOperationView.height
            val lp = v.voiceOperationView.layoutParams as? ViewGroup.MarginLayoutParams
            val marginBottom = lp?.bottomMargin ?: 0
            v.bulletInitBottomDistance = operationHeight + marginBottom
            v.updateBottomMargin()
        }
    }

    fun showContinueButton(config: WaitButtonConfig) {
        // Only the first configured button is used. A null or empty list returns before the button
        // is created and before the tracker report.
        val buttonConfig = config.waitButtons?.firstOrNull() ?: return
        val keyboardEntrance = voiceOperationView.keyboardIcon

        if (continueButton == null) {
            continueButton = ContinueButtonView(context).apply {
                id = R.id.continue_button_view

                keep()

                val location = IntArray(2)
                keyboardEntrance.getLocationOnScreen(location)
                val width = 154.dp
                val height = 116.dp

                val params = ConstraintLayout.LayoutParams(width, height).apply {
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    // Screen height minus the keyboard icon's on-screen top puts the button's
                    // bottom edge at the icon's top. This is computed once, when the button is
                    // first created.
                    bottomMargin = getScreenHeight(context) - location[1]
                }
                this@LiveTutorTeachView.addView(this, params)
                // 适配
                getService(IPadAdapterService::class)?.adaptView(
                    this,
                    PadViewConfig(id, screenRate, PadAdjustType.MARGIN, true)
                )
            }
        }

        continueButton?.let { btn ->
            LiveTutorCore.log("[LiveTutorTeachView] show continueBtn")
            btn.setButtonText(buttonConfig.buttonText ?: "")
            // A click forwards the configured action and disables the button. A later status that
            // is neither Listening nor carrying a config enables it again.
            btn.setOnClick {
                viewModel?.handleAction(buttonConfig.action)
                btn.setButtonEnabled(false)
            }
            btn.showAt(keyboardEntrance, true)
        }
        // Reported each time a usable button config is shown, whether or not the button already
        // existed.
        LiveTutorCore.tracker()?.report("go_on")
    }

    fun getPadViewConfigs(): List<PadViewConfig> {
        return listOf(
            PadViewConfig(voiceOperationView.id, screenRate, PadAdjustType.MARGIN, true),
            PadViewConfig(continueButton?.id ?: View.NO_ID, screenRate, PadAdjustType.MARGIN, true),
        )
    }
}
