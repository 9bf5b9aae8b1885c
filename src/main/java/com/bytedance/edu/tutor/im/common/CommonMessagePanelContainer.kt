/*
 * A chat input container that inflates the input layout and turns every InputIntent from its
 * InputPanelView into one event for a single MessagePanelEventListener. Panel height reports from
 * the input panel set the bottom padding of a placeholder view. They also move the whole container
 * up or down, and both values are written into the bound BaseIMViewModel's LiveData. enableInput
 * dims alphaViews and shows a mask whose click toasts the stored reason. Subclasses can rewrap
 * events through wrapInputEvent and wrapSendEvent, handle CustomIntent, and override the move
 * methods.
 */
package com.bytedance.edu.tutor.im.common

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.IdRes
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.bytedance.edu.tutor.account.CorrectAnalysis
import com.bytedance.edu.tutor.ext.updateViewPadding
import com.bytedance.edu.tutor.im.common.contract.MessagePanel
import com.bytedance.edu.tutor.im.common.contract.MessagePanelEventListener
import com.bytedance.edu.tutor.im.common.event.AudioInputEvent
import com.bytedance.edu.tutor.im.common.event.EmptyEvent
import com.bytedance.edu.tutor.im.common.event.InputEvent
import com.bytedance.edu.tutor.im.common.event.PassThroughEvent
import com.bytedance.edu.tutor.im.common.event.RecHintEvent
import com.bytedance.edu.tutor.im.common.event.SendEvent
import com.bytedance.edu.tutor.im.common.event.TextInputEvent
import com.bytedance.edu.tutor.im.common.event.VoiceInputEvent
import com.bytedance.edu.tutor.im.common.util.InputPanelStatus
import com.bytedance.edu.tutor.im.input.AudioIntent
import com.bytedance.edu.tutor.im.input.CustomIntent
import com.bytedance.edu.tutor.im.input.InputIntent
import com.bytedance.edu.tutor.im.input.InputIntentListener
import com.bytedance.edu.tutor.im.input.InputPanelCallback
import com.bytedance.edu.tutor.im.input.PassThroughIntent
import com.bytedance.edu.tutor.im.input.RecHintIntent
import com.bytedance.edu.tutor.im.input.SendIntent
import com.bytedance.edu.tutor.im.input.TextIntent
import com.bytedance.edu.tutor.im.input.VoiceIntent
import com.bytedance.edu.tutor.im.panel.InputPanelView
import com.bytedance.edu.tutor.im.track.InputTracker
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setOnViewClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.updateMargin
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.ext.toPx
import com.edu.tutor.guix.toast.ToastUtil
import com.ss.android.agilelogger.ALog

open class CommonMessagePanelContainer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), MessagePanel {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var viewModel: BaseIMViewModel? = null
    private var eventListener: MessagePanelEventListener? = null

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * getOrPut is inline, so the inner return leaves findCachedView with null and stores nothing;
     * a missing id is looked up again on the next call, while a found view is cached for good.
     */
    private fun findCachedView(@IdRes id: Int): View? = viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }

    // 当前面板展开高度
    private var panelHeight = -1

    // placeholder在屏幕上的纵向位置
    private var placeHolderTop: Int = -1

    /**
     * Last expand flag seen, so updateForPanelExpand runs only when the flag changes.
     */
    private var panelExpanded = false

    /**
     * Views faded by enableInput; init adds only the input panel, and nulls are skipped when alpha
     * is set.
     */
    val alphaViews: MutableList<View?> = ArrayList()

    protected var inputPanelView: InputPanelView? = null

    protected var actionBarContainer: FrameLayout? = null

    init {
        MethodCollector.i(44262)
        // Lets children draw outside this layout's bounds.
        clipChildren = false
        // Must run before any findCachedView call, since every lookup below reads views from this
        // inflated layout.
        inflate(context, R.layout.edu_im_common_chat_input_layout, this)

        // 给所有view的赋值
        inputPanelView = findCachedView(R.id.input_panel_view) as InputPanelView?
        actionBarContainer = findCachedView(R.id.action_bar_container) as FrameLayout?

        alphaViews.add(findCachedView(R.id.input_panel_view) as InputPanelView)

        //为input绑定inputIntent回调
        (findCachedView(R.id.input_panel_view) as InputPanelView).setInputIntentListener(object : InputIntentListener {
            override fun onInputIntent(inputIntent: InputIntent) {
                dispatchInputIntent(inputIntent)
            }

        })

        //获取panel的实际高度
        (findCachedView(R.id.input_panel_view) as InputPanelView?)?.setPanelAdjust { expand, height ->
            ALog.i("setHeightCallback", height.toString())
            // A report with an unchanged height returns here, so a changed expand flag sent with
            // the same height is not applied.
            if (height == panelHeight) return@setPanelAdjust

            panelHeight = height
            //首次获取placeholder的偏移量
            if (placeHolderTop == -1) {
                // The placeholder's screen y is read only on the first height change and reused
                // afterwards.
                val location = IntArray(2) { 0 }
                (findCachedView(R.id.place_holder_view) as FrameLayout).getLocationOnScreen(location)
                placeHolderTop = location[1]
            }

            val activity = com.bytedance.bdturing.e.e.a(context)
            val bottomBlankHeight =
                if (activity != null && UiUtil.hasNavigationBar(activity)) UiUtil.getNavigationBarHeight(activity) else 0
            // Worked example: screen 2000, placeholder top 1800, panel height 600, navigation bar
            // 100 gives 600 - 200 + 100 = 500. When the lookup above returns null, or there is no
            // navigation bar, the bar term is 0.
            val bottomPadding =
                height - (UiUtil.getScreenHeight(context) - placeHolderTop) + bottomBlankHeight
            // Both branches do the same thing: call updateForPanelExpand only on a change, then
            // record the new flag.
            if (expand) {
                if (panelExpanded != expand) {
                    updateForPanelExpand(true)
                    panelExpanded = expand
                }
            } else {
                if (panelExpanded != expand) {
                    updateForPanelExpand(false)
                    panelExpanded = expand
                }
            }
            // The view model gets the same padding that is applied to the placeholder on the next
            // line.
            viewModel?.inputPanelHeight?.value = bottomPadding
            (findCachedView(R.id.place_holder_view) as FrameLayout).updateViewPadding(bottom = bottomPadding)
        }
        (findCachedView(R.id.input_panel_view) as InputPanelView).setPanelCallback(object : InputPanelCallback {
        })

        // 输入被禁用时，点击遮罩提示禁用原因
        findCachedView(R.id.ip_mask_view)!!.setOnViewClickListener {
            // maskTag is set by enableInput; the mask is visible only while input is disabled.
            ToastUtil.show(maskTag)
        }

        (findCachedView(R.id.input_panel_view) as InputPanelView).setInputHintsAreaAddListener { isShow ->
            if (isShow) {
                // Showing the hint area always shifts up, but hiding it shifts down only while the
                // panel is not shown, so an open panel keeps the raised position.
                moveUp()
                (findCachedView(R.id.input_panel_view) as InputPanelView).background =
                    UiUtil.getDrawable(context, R.drawable.edu_im_chat_list_inputhint_background)
            } else {
                if (inputPanelView?.isPanelShow() == false) {
                    moveDown()
                }
                (findCachedView(R.id.input_panel_view) as InputPanelView).background =
                    ColorDrawable(
                        UiUtil.getColor(context, R.color.im_theme_bg_common)
                    )
            }
        }
        MethodCollector.o(44262)
    }

    //整体结构的下移与上移
    open fun updateForPanelExpand(expand: Boolean) {
        // Expanding with the panel hidden moves up. Collapsing with the panel hidden moves down.
        // If the panel is shown, or the view is missing, nothing moves, because a null
        // isPanelShow() result never equals false.
        if (expand && (findCachedView(R.id.input_panel_view) as InputPanelView?)?.isPanelShow() == false) {
            moveUp()
            return
        }
        if ((findCachedView(R.id.input_panel_view) as InputPanelView?)?.isPanelShow() == false) {
            moveDown()
        }
    }

    open fun moveUp() {
        // The offset is published as +20dp in pixels, while the margin itself is -20dp; moveDown
        // resets both to 0.
        viewModel?.inputPanelOffset?.value = 20.toPx()
        // 整体上移20dp
        updateMargin(top = (-20).toPx())
    }

    open fun moveDown() {
        viewModel?.inputPanelOffset?.value = 0.toPx()
        updateMargin(top = 0.toPx())
    }

    fun setLongPressSpeakBottomHeight(marginDp: Int) {
        (findCachedView(R.id.input_panel_view) as InputPanelView).setLongPressSpeakBottomHeight(
            marginDp
        )
    }

    fun setPanelExpandCallback(call: (Boolean) -> Unit) {
        (findCachedView(R.id.input_panel_view) as InputPanelView).setPanelExpandCallback(
            call
        )
    }

    /**
     * The enable state applied whenever the view model reports InputPanelStatus.NORMAL.
     */
    var defaultEnableInput = true

    // 遮罩点击时提示的文案
    private var maskTag: String = ""

    /**
     * When enabling, unlockTag is ignored and the mask text is cleared; when disabling, a null tag
     * leaves the text empty.
     */
    open fun enableInput(enable: Boolean, unlockTag: String? = null) {
        if (enable) { // 解锁不写reason
            alphaViews.forEach { it?.alpha = 1f }
            // panel上的按钮全部是可以点击的
            findCachedView(R.id.ip_mask_view)!!.hide()
            maskTag = ""
        } else {
            alphaViews.forEach { it?.alpha = 0.4f }
            // 显示遮罩，让它不可点击
            findCachedView(R.id.ip_mask_view)!!.show()
            maskTag = unlockTag ?: ""
        }
    }

    open fun setTracker(tracker: InputTracker) {
        (findCachedView(R.id.input_panel_view) as InputPanelView).setTracker(tracker)
    }

    /**
     * Identity hooks that subclasses override to decorate events before dispatch; InputWay tells
     * them which input source produced the event.
     */
    open fun wrapInputEvent(inputEvent: InputEvent, inputWay: InputWay): InputEvent {
        return inputEvent
    }

    open fun wrapSendEvent(event: SendEvent): SendEvent {
        return event
    }

    /**
     * Each intent produces exactly one onEvent call. CustomIntent and unknown intents still emit
     * an EmptyEvent, and PassThroughEvent skips the wrap hooks. Events are dropped while no
     * listener is set.
     */
    fun dispatchInputIntent(i: InputIntent) {
        val event = when (i) {
            is TextIntent -> {
                wrapInputEvent(TextInputEvent(i.text), InputWay.Text)
            }

            is VoiceIntent -> {
                // Voice results with text and audio path use InputWay.Voice, the same as the
                // audio-only AudioIntent below.
                wrapInputEvent(VoiceInputEvent(i.text, i.audioPath, i.duration), InputWay.Voice)
            }

            is PassThroughIntent -> {
                PassThroughEvent(i.data)
            }

            is SendIntent -> {
                wrapSendEvent(
                    SendEvent(
                        i.content,
                        i.params,
                        i.extra
                    )
                )
            }

            is AudioIntent -> {
                val sendInfo =
                    AudioInputEvent(i.audioPath, i.duration)
                wrapInputEvent(sendInfo, InputWay.Voice)
            }

            is RecHintIntent -> {
                wrapInputEvent(RecHintEvent(i.hint), InputWay.RecHintSend)
            }

            is CustomIntent -> {
                // The subclass hook runs before the EmptyEvent is sent to the listener.
                handleIntent(i)
                EmptyEvent()
            }

            else -> {
                EmptyEvent()

            }
        }
        eventListener?.onEvent(event)
    }

    open fun handleIntent(intent: CustomIntent) {

    }

    override fun setEventListener(listener: MessagePanelEventListener) {
        this.eventListener = listener
    }

    fun getEventListener(): MessagePanelEventListener? = eventListener

    // 监听
    open fun bindViewModel(viewModel: BaseIMViewModel?) {
        this.viewModel = viewModel
        // The view model is stored even when no lifecycle owner is found. Panel callbacks still
        // write to it then, but no state observation is set up, so call this after the view is
        // attached.
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: return
        viewModel?.inputPanelState?.observe(lifecycleOwner) {
            // A null state or any other status leaves the current enable state unchanged.
            when (it?.status) {
                InputPanelStatus.NORMAL -> {
                    enableInput(defaultEnableInput)
                }
                InputPanelStatus.FORBID -> {
                    enableInput(false, it?.message)
                }
            }
        }
    }

    fun setHint(hint: String) {
        (findCachedView(R.id.input_panel_view) as InputPanelView).setTextHint(hint)
    }

    fun setChatListView(chatListView: () -> View?) {
        (findCachedView(R.id.input_panel_view) as InputPanelView).setChatListView(chatListView)
    }

    /**
     * With a lifecycle owner, login interception is recomputed from CorrectAnalysis.isLogin() on
     * each observed account-scope change. Without one, it is applied once with the current login
     * state.
     */
    fun interceptInputByLoginBtn(customTxt: String = "登录开启自由提问", visible: Boolean? = null) {

        (findCachedView(R.id.input_panel_view) as InputPanelView?)?.let { v -> // 安全调用一下
            v.findViewTreeLifecycleOwner()?.lifecycleScope?.apply {
                CorrectAnalysis.observe(this, listOf("scope_account_id")) {
                    v.interceptByLogin(
                        !CorrectAnalysis.isLogin(),
                        customTxt,
                        visible
                    )
                }
            }
                ?: v.interceptByLogin(
                    !CorrectAnalysis.isLogin(),
                    customTxt,
                    visible
                )
        }

    }
}
