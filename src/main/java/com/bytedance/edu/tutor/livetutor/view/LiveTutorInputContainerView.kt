/*
 * Hosts the live tutor's bottom input area and switches between a press-to-talk input and a
 * real-time voice panel by ASR type, with a keyboard overlay container above them. Child views
 * report user actions such as recording start, end and cancel, pause, text send, photo, interrupt,
 * close agent and audio switch. Each action is forwarded by walking up the TreeNode parent chain
 * and calling every NodeListener in each ancestor's items, nearest ancestor first. setPressMode
 * must run first: it picks inputView and keyboardView and wires their callbacks, and until then
 * press-input calls do nothing.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import aq.LessonBusinessState
import com.bytedance.edu.tutor.live_tutor.LiveTutorPauseEvent
import com.bytedance.edu.tutor.livetutor.R
import com.bytedance.edu.tutor.livetutor.data.AsrType
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorInputContainerLayoutBinding
import com.bytedance.edu.tutor.settings.LiveTutorConfig
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.edu.tutor.settings.LiveTutorStateText
import dt.gone
import dt.visible
import keyboard.KeyboardUtils
import kn.LiveTutorSettingsStore
import settings.SettingsProvider
import vm.TreeNode
import xm.LiveTutorInput
import xm.LiveTutorLifecycle
import xm.NodeListener
import xm.PauseListener
import xm.StatusProvider

/**
 * 输入容器。
 *
 * 1. 根据当前输入模式，在长按说话与实时语音之间切换不同输入控件；
 * 2. 管理键盘浮层，并将录音、关闭 Agent、拍照等动作通知到上层节点。
 */
class LiveTutorInputContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LiveTutorInput, LiveTutorLifecycle, PauseListener {

    /**
     * Decides which child gets status, audio and switch updates; stays Press until setAsrType is
     * called.
     */
    private var asrType = AsrType.Press
    /**
     * Null until setPressMode runs, then whichever of the two press input views is shown.
     */
    private var inputView: LiveTutorPressInput? = null
    private var keyboardView: LiveTutorKeyboard? = null
    private val liveTutorConfig: LiveTutorConfig by lazy {
        SettingsProvider.obtain(LiveTutorConfigSettings::class.java).liveTutorConfig
    }
    private val stateText: LiveTutorStateText by lazy { liveTutorConfig.stateText }
    /**
     * Inflating with this as the parent attaches the layout's children to this container and
     * returns it, so the binding finds its children inside this view.
     */
    private val binding = LivetutorInputContainerLayoutBinding.bind(
        LayoutInflater.from(context).inflate(
            R.layout.livetutor_input_container_layout, this
        )
    )

    /** 输入容器在节点树中的节点。 */
    override val node: TreeNode = TreeNode(this)

    /**
     * Host callbacks: text from the press input's toast block is passed straight through here.
     */
    var showToastBlock: ((String) -> Unit)? = null
    /**
     * Receives (isPressing, isCancelling) before the hint text is updated.
     */
    var onPressStateChangedBlock: ((Boolean, Boolean) -> Unit)? = null
    /**
     * Gets true when the keyboard opens and false on every hideInput, even if it was already
     * hidden.
     */
    var keyboardShowStatus: ((Boolean) -> Unit)? = null

    override fun onViewDestroy() {
        super.onViewDestroy()
    }

    override fun onConfigChanged(configuration: Configuration) {
        super.onConfigChanged(configuration)
    }

    /** 将输入容器挂到上层节点树，外层控制器可在统一树中接收输入事件。 */
    fun attachNode(owner: TreeNode) {
        // Every upward notification and getCurrentStatus start from node.parent, so which
        // listeners hear events depends on the tree this links into.
        node.attachTo(owner)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While the keyboard overlay is shown, a touch outside it closes the input and is
        // consumed, so the views underneath never get it; touches inside pass through normally.
        if (isKeyboardVisible() && !isTouchInside(ev)) {
            hideInput()
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * A null event counts as outside. Raw screen coordinates are compared with the global visible
     * rect, e.g. a rect spanning y 1200 to 1800 and a touch at raw y 900 gives false.
     */
    private fun isTouchInside(event: MotionEvent?): Boolean {
        if (event == null) return false
        val visibleFrame = Rect()
        binding.liveTutorKeyboardContainer.getGlobalVisibleRect(visibleFrame)
        return visibleFrame.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    override fun updateSwitchSelected(isSelected: Boolean) {
        // Ignored in Press mode.
        if (asrType == AsrType.RealTime) {
            binding.realTimeContainer.setSwitchSelected(isSelected)
        }
    }

    override fun setAudioVolume(volume: ByteArray) {
        val currentInputType = asrType
        // Audio frames go to the active input; in Press mode before setPressMode they are dropped
        // because inputView is null.
        if (currentInputType == AsrType.Press) {
            inputView?.setLocalAudioFrame(volume)
        } else {
            binding.realTimeContainer.setAudioData(volume)
        }
    }

    override fun setPressMode(isPressMode: Boolean) {
        // Order matters: bindPressInput chooses inputView and wires it, then the real-time panel
        // is wired, then a new keyboard replaces the old one. Calling again rewires everything.
        bindPressInput(binding, isPressMode)
        bindRealTimeInput(binding)
        setupKeyboard(binding, isPressMode)
    }

    /** 收起键盘并通知上层节点退出交互态。 */
    override fun hideInput() {
        // runCatching swallows any exception from hiding the soft input, so the container is still
        // hidden and listeners still get onHide.
        runCatching { KeyboardUtils.hideSoftInput(context) }
        binding.liveTutorKeyboardContainer.gone()
        var current = node.parent
        while (current != null) {
            current.items.forEach { item ->
                (item as? NodeListener)?.onHide()
            }
            current = current.parent
        }
        keyboardShowStatus?.invoke(false)
    }

    override fun updateStatus(status: LessonBusinessState) {
        // The status goes only to the child matching the current asrType.
        super.updateStatus(status)
        val currentInputType = asrType
        if (currentInputType == AsrType.RealTime) {
            binding.realTimeContainer.updateStatus(status)
        } else {
            inputView?.updateStatus(status)
        }
    }

    override fun setAsrType(asrType: AsrType) {
        this.asrType = asrType
        // Switching to RealTime pushes the current status into the panel at once; that status is
        // null when no ancestor provides one.
        if (asrType == AsrType.RealTime) {
            binding.pressContainer.gone()
            binding.realTimeContainer.apply {
                visible()
                updateStatus(this@LiveTutorInputContainerView.getCurrentStatus())
            }
        } else {
            binding.pressContainer.visible()
            binding.realTimeContainer.gone()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Enable state is forwarded only to the press input, and nothing happens before
        // setPressMode.
        inputView?.setEnabled(enabled)
    }

    fun setInputText(text: String) {
        inputView?.sendText(text)
    }

    fun setInputMode(inputMode: LiveTutorPressInputViewV2.InputMode) {
        inputView?.setInputMode(inputMode)
    }

    private fun bindPressInput(input: LivetutorInputContainerLayoutBinding, isPressMode: Boolean) {
        // true selects the V2 view and false the older one; the other view is hidden.
        if (isPressMode) {
            input.pressInputViewV2.visible()
            input.pressInputView.gone()
            this.inputView = input.pressInputViewV2
        } else {
            input.pressInputView.visible()
            input.pressInputViewV2.gone()
            this.inputView = input.pressInputView
        }
        inputView?.apply {
            // The input view pulls status through this reference, so it reads the ancestors' state
            // at the time it asks.
            getCurrentStatusBlock = this@LiveTutorInputContainerView::getCurrentStatus
            showToastBlock = { msg ->
                this@LiveTutorInputContainerView.showToastBlock?.invoke(msg)
            }
            onClickPauseBlock = { isPause ->
                var current = node.parent
                while (current != null) {
                    current.items.forEach { item ->
                        (item as? NodeListener)?.onPauseClick(isPause)
                    }
                    current = current.parent
                }
            }
            onUserAsrStartBlock = {
                var current = node.parent
                while (current != null) {
                    current.items.forEach { item ->
                        (item as? NodeListener)?.onAsrStart()
                    }
                    current = current.parent
                }
            }
            onUserAsrEndBlock = { data ->
                var current = node.parent
                while (current != null) {
                    current.items.forEach { item ->
                        (item as? NodeListener)?.onAsrEnd(data)
                    }
                    current = current.parent
                }
            }
            // After cancel listeners run, updateStatus here resolves to the input view's own
            // method (the apply receiver), so only the press input is refreshed.
            onUserAsrCancelBlock = { data ->
                var current = node.parent
                while (current != null) {
                    current.items.forEach { item ->
                        (item as? NodeListener)?.onAsrCancel(data)
                    }
                    current = current.parent
                }
                updateStatus(this@LiveTutorInputContainerView.getCurrentStatus())
            }
            // The hint is visible only while pressing; cancelling switches to the cancel text in
            // red, otherwise the normal text in white. The first use of stateText loads the config
            // lazily.
            onPressStateChangedBlock = { isPressing, isCancelling ->
                this@LiveTutorInputContainerView.onPressStateChangedBlock?.invoke(isPressing, isCancelling)
                binding.hintText.apply {
                    visibility = if (isPressing) {
                        VISIBLE
                    } else {
                        GONE
                    }
                    text = if (isCancelling) stateText.pressCancel else stateText.pressNormal
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (isCancelling) R.color.ls_c_FF3B3B else R.color.ls_c_FFFFFF
                        )
                    )
                }
            }
            onUserTextSendBlock = { text ->
                sendUserText(text)
            }
            // hideInput runs first, so listeners receive onHide before onPhotoTake.
            onPhotoTakeClickBlock = {
                hideInput()
                var current = node.parent
                while (current != null) {
                    current.items.forEach { item ->
                        (item as? NodeListener)?.onPhotoTake()
                    }
                    current = current.parent
                }
            }
            openKeyboard = {
                showKeyboard()
            }
        }
        // Each bind resets the input to the not-paused state.
        inputView?.setPauseStatus(false)
    }

    private fun bindRealTimeInput(input: LivetutorInputContainerLayoutBinding) {
        input.realTimeContainer.apply {
            interruptAudio = {
                var current = node.parent
                while (current != null) {
                    current.items.forEach { item ->
                        (item as? NodeListener)?.onInterruptAudio()
                    }
                    current = current.parent
                }
            }
            closeAgentBlock = {
                var current = node.parent
                while (current != null) {
                    current.items.forEach { item ->
                        (item as? NodeListener)?.onCloseAgent()
                    }
                    current = current.parent
                }
            }
            // Each listener gets its own callback; whenever it reports shouldUse, the choice is
            // saved and only that same item receives onAudioSwitched.
            switchAudio = { isMute ->
                var current = node.parent
                while (current != null) {
                    current.items.forEach { item ->
                        (item as? NodeListener)?.onSwitchAudio(isMute) { shouldUse ->
                            LiveTutorSettingsStore.saveAudioSwitch(shouldUse)
                            (item as? NodeListener)?.onAudioSwitched(shouldUse)
                        }
                    }
                    current = current.parent
                }
            }
        }
    }

    private fun setupKeyboard(input: LivetutorInputContainerLayoutBinding, isPressMode: Boolean) {
        // A new keyboard is created on every call, V2 in press mode.
        keyboardView = if (isPressMode) LiveTutorKeyboardViewV2(context) else LiveTutorKeyboardView(context)
        keyboardView?.apply {
            onSend = { text ->
                sendUserText(text)
            }
            onClose = {
                hideInput()
            }
            onChangeVoiceInput = {
                setInputMode(LiveTutorPressInputViewV2.InputMode.Voice)
                hideInput()
            }
            onCloseWithText = { text ->
                setInputText(text)
                hideInput()
            }
            // removeAllViews keeps a single keyboard in the container across repeated setPressMode
            // calls; a null viewInstance leaves the previous content in place.
            viewInstance?.let { v ->
                input.liveTutorKeyboardContainer.removeAllViews()
                input.liveTutorKeyboardContainer.addView(v)
            }
        }
    }

    /** 将文本通知给上层节点，随后清空输入并收起键盘。 */
    private fun sendUserText(text: String) {
        // Both keyboard send and press-input send end up here: listeners are told first, then the
        // input and keyboard are cleared and the overlay closes.
        var current = node.parent
        while (current != null) {
            current.items.forEach { item ->
                (item as? NodeListener)?.onSendText(text)
            }
            current = current.parent
        }
        setInputText("")
        keyboardView?.clear()
        hideInput()
    }

    /** 取上层节点中第一个状态提供者给出的当前状态。 */
    fun getCurrentStatus(): LessonBusinessState? {
        // The search stops at the first StatusProvider, nearest ancestor first and in item order,
        // even if it returns null; null also results when no ancestor has one.
        var current = node.parent
        while (current != null) {
            for (item in current.items) {
                val provider = item as? StatusProvider ?: continue
                return provider.getCurrentStatus()
            }
            current = current.parent
        }
        return null
    }

    /** 展开键盘并通知上层节点。 */
    private fun showKeyboard() {
        // Making the container visible makes dispatchTouchEvent start closing on outside touches.
        binding.liveTutorKeyboardContainer.visible()
        keyboardView?.show()
        keyboardShowStatus?.invoke(true)
        var current = node.parent
        while (current != null) {
            current.items.forEach { item ->
                (item as? NodeListener)?.onShowKeyboard()
            }
            current = current.parent
        }
    }

    private fun isKeyboardVisible(): Boolean {
        // Checks the overlay container, not the system soft keyboard.
        return binding.liveTutorKeyboardContainer.visibility == VISIBLE
    }

    /**
     * Height plus bottom margin of the active container, e.g. 240 + 32 = 272. The margin counts as
     * 0 when the params carry none, and the height is 0 before layout.
     */
    val bottomViewHeight: Int
        get() =
            if (asrType == AsrType.RealTime) {
                binding.realTimeContainer.height + ((binding.realTimeContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            } else {
                binding.pressContainer.height +
                        ((binding.pressContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            }

    /**
     * Null until setPressMode has chosen an input view.
     */
    val continueBtnAnchorView: View?
        get() = inputView?.continueBtnAnchorView

    override fun onPauseEvent(pauseEvent: LiveTutorPauseEvent) {
        // Pause events reach only the press input.
        this.inputView?.setPauseStatus(pauseEvent.pauseStatus)
    }

}
