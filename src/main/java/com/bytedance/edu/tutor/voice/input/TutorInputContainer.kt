/*
 * Hosts an InputView in a ConstraintLayout alongside a background, a mask and an action bar, and
 * passes most InputViewAbility calls straight through to that InputView. On every window-insets
 * pass, onApplyWindowInsets moves the last IME bottom inset into startIMEHeight and stores the new
 * one in finalIMEHeight. The softInputAnim callbacks set up in init copy those two heights at
 * animation start, interpolate between them on each frame, and feed the result to the overridable
 * imeAnim hooks before notifying the registered OnInputAnimListeners. Disabling input dims the
 * views in alphaViews, shows the mask and keeps a toast text that a tap on the mask displays. The
 * action bar is anchored either to the parent's bottom with a margin or to the top of the input
 * panel container.
 */
package com.bytedance.edu.tutor.voice.input

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type
import androidx.core.view.updateLayoutParams
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.platform_xspace.databinding.CommonInputContainerBinding
import com.bytedance.edu.tutor.tools.PadAdapter
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadSizeConfig
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter as OrientationUtils
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import kotlin.math.max

open class TutorInputContainer @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), PadAdapter, InputViewAbility {

    /**
     * Includes the instance hash code so log lines from several containers can be told apart.
     */
    val TAG = "InputContainer${hashCode()}"

    /**
     * Inflates with this view as the parent. The first access happens in init
     * (alphaViews.add(inputView)), and every view getter below goes through it.
     */
    protected val binding: CommonInputContainerBinding by lazy {
        CommonInputContainerBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Hooks for the move and up phases of the click-outside handler, read once in init. The base
     * returns false.
     */
    protected open fun onClickOutMove(event: MotionEvent): Boolean = false

    protected open fun onClickOutUp(event: MotionEvent): Boolean = false

    /**
     * Implementations are registered through monitorPanelExpand. Each callback runs after the
     * matching imeAnim hook of this class. Every method has an empty default body, so implementers
     * override only the stages they need.
     */
    interface OnInputAnimListener {
        /** 键盘动画准备时触发 */
        fun onPrepare() {}

        /** 键盘动画开始时触发 isKeyboardShown表示键盘弹出状态 true为弹出 */
        fun onStart(isKeyboardShown: Boolean, hideStatus: KeyboardHideStatus) {}

        /** 键盘动画过程中 每一帧进度都触发 */
        fun onProgress(
            isKeyboardShown: Boolean,
            insets: WindowInsetsCompat,
            fraction: Float,
            hideStatus: KeyboardHideStatus
        ) {
        }

        /** 键盘动画结束时触发 */
        fun onEnd(isKeyboardShown: Boolean, hideStatus: KeyboardHideStatus) {}
    }

    var defaultEnableInput = true
        protected set
    /**
     * When input is disabled, these views are dimmed to alpha 0.4. init adds inputView, and
     * subclasses may add more.
     */
    protected val alphaViews = mutableListOf<View>()
    /**
     * Stays empty while input is enabled. A non-blank value makes isInputEnable return false.
     */
    protected var unClickToast = ""
    /**
     * Shifted by onApplyWindowInsets. For example, with the keyboard closed (final 0) and a new
     * IME inset of 800, start becomes 0 and final becomes 800. A later inset of 0 gives start 800
     * and final 0.
     */
    protected var finalIMEHeight = 0
    protected var startIMEHeight = 0

    /**
     * Cleared, together with keyboardOpenBeforeListeners, in onDetachedFromWindow.
     */
    protected var expandListeners = mutableListOf<OnInputAnimListener>()
    var keyboardOpenBeforeListeners = mutableListOf<() -> Unit>()
        protected set

    /**
     * Chooses which constraint set doActionBarParamsChange applies. It only changes through
     * changeActionBarLinkage.
     */
    var isActionBarLinkSoftPanel = false
        protected set

    /**
     * Used as the action bar's bottom margin only while it is not linked to the soft panel. init
     * fills it with the measured inputView height.
     */
    protected var actionBarBottomMargin = 0

    protected val inputPanelContainer: ConstraintLayout
        get() = binding.inputPanelViewContainer
    val inputView: InputView
        get() = binding.inputPanelView
    val bgView: View
        get() = binding.ipBg
    val maskView: View
        get() = binding.ipMaskView
    val bgMaskInputView: View
        get() = binding.ipMaskInputView
    val actionBarContainer: FrameLayout
        get() = binding.actionBarContainer

    /**
     * These three are replaced together by changePadConfig. While enablePadAdapter is false,
     * providePadAdapterViews returns an empty list and onFinishInflate skips adaptation.
     */
    protected var padAdapterType: PadAdapterType = PadAdapterType.Normal()
    protected var padAdjustType: PadAdjustType = PadAdjustType.PADDING
    protected var enablePadAdapter = false
    override var deviceOrientation = 0

    /**
     * Routes the new configuration through configurationChanged, with this container as the root
     * for adaptPadConfiguration.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        configurationChanged(this, newConfig)
    }

    fun configurationChanged(rootView: View?, newConfig: Configuration?) {
        adaptPadConfiguration(rootView, newConfig)
    }

    override fun findCachedView(id: Int): View? = findViewById(id)

    /**
     * Builds one config keyed by this container's id. Both widths are widened by the input view's
     * left plus right padding so the inner content keeps the adapter width: a landscape width of
     * 600 with paddings of 16 and 16 yields 632. The first element of the pair is landscape and
     * the second is portrait. Adjust flags are copied from the current padAdapterType.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        if (!enablePadAdapter) {
            return emptyList()
        }
        val inputPadding = inputView.getInputLeftPadding() + inputView.getInputRightPadding()
        val result = ArrayList<PadViewConfig>()
        result.add(
            PadViewConfig(
                id,
                PadAdapterType.Custom().apply {
                    config = (
                        PadSizeConfig(
                            padAdapterType.landscapeWidth() + inputPadding,
                            padAdapterType.landscapeConfig().adjustLeft,
                            padAdapterType.landscapeConfig().adjustRight
                        ) to PadSizeConfig(
                            padAdapterType.portraitWidth() + inputPadding,
                            padAdapterType.portraitConfig().adjustLeft,
                            padAdapterType.portraitConfig().adjustRight
                        )
                    )
                }
            )
        )
        return result
    }

    protected open fun imeAnimOnPrepare() {}
    protected open fun imeAnimOnStart(isKeyboardShow: Boolean, hideStatus: KeyboardHideStatus) {}
    /**
     * The default sets the input view's bottom padding to the interpolated IME height minus
     * inputViewBottomMargin, floored at 0. With a height of 300.6 and a margin of 0, the padding
     * is 300; with a margin of 400, it is 0.
     */
    protected open fun imeAnimOnProgress(
        isKeyboardShow: Boolean,
        imeHeight: Float,
        insets: WindowInsetsCompat,
        progress: Float,
        hideStatus: KeyboardHideStatus
    ) {
        inputView.setPaddings(bottom = max(0, imeHeight.toInt() - inputViewBottomMargin()))
    }

    /**
     * Uses the current finalIMEHeight field, not the snapshot taken in onStart. If insets changed
     * during the animation, the resting padding follows the latest inset.
     */
    protected open fun imeAnimOnEnd(isKeyboardShow: Boolean, hideStatus: KeyboardHideStatus) {
        val padding = max(0, finalIMEHeight - inputViewBottomMargin())
        ALog.i(TAG, "imeAnimOnEnd finalIMEHeight=$finalIMEHeight inputViewBottomMargin=${inputViewBottomMargin()} padding=$padding contentHeight=${getContentHeight()} collapseHeight=${getCollapseHeight()} bottomPadding=${inputView.paddingBottom}")
        inputView.setPaddings(bottom = padding)
    }

    protected open fun getIsOutSideFunc(): ((event: MotionEvent) -> Boolean)? = null

    init {
        clipChildren = false
        alphaViews.add(inputView)

        // Configures the input view: the container background, ASR with autoASR off and the
        // language from asrDefaultLanguage, the pre-keyboard event, the soft-input animation
        // callbacks and click-outside handling.
        configInputView(inputView) {
            ui {
                container {
                    backgroundDrawableRes(2131232091)
                }
            }

            feature {
                asr {
                    autoASR = false
                    asrLanguage(asrDefaultLanguage())
                }
                // Runs every listener added through monitorPanelOpenBefore, in insertion order,
                // before the keyboard shows.
                event { beforeKeyboardShown { keyboardOpenBeforeListeners.forEach { it() } } }
                softInputAnim {
                    // Captured by the callbacks below and set at onStart. Progress frames then
                    // interpolate between fixed endpoints even if onApplyWindowInsets updates the
                    // fields mid-animation.
                    var finalHeight = 0
                    var startHeight = 0
                    onPrepare { _, _ ->
                        ALog.i(TAG, "softInputAnim onPrepare.")
                        imeAnimOnPrepare()
                        expandListeners.forEach { it.onPrepare() }
                    }
                    // isKeyboardShown is read once here, so notifyPanelExpand, imeAnimOnStart and
                    // the listeners all see the same value. The bounds are returned unchanged.
                    onStart { _, bounds, hideStatus ->
                        finalHeight = finalIMEHeight
                        startHeight = startIMEHeight
                        val isShow = isKeyboardShown()
                        ALog.i(TAG, "softInputAnim onStart isKeyboardShow=${isShow} hideStatus=${hideStatus}.")
                        notifyPanelExpand(isShow)
                        imeAnimOnStart(isShow, hideStatus)
                        expandListeners.forEach {
                            it.onStart(isShow, hideStatus)
                        }
                        bounds
                    }
                    onProgress { insets, runningAnimations, hideStatus ->
                        val progress = runningAnimations.getOrNull(0)?.interpolatedFraction ?: 0f
                        // Linear interpolation between the snapshots. Opening from 0 to 800 at
                        // progress 0.25 gives 200; closing from 800 to 0 at 0.25 gives 600.
                        val currentIMEHeight = (startHeight + (finalHeight - startHeight) * progress)
                        ALog.i(
                            TAG,
                            "softInputAnim onProgress ime.bottom=${
                                insets.getInsets(
                                    Type.ime()
                                ).bottom
                            } progress=$progress currentIMEHeight=$currentIMEHeight startIMEHeight=${startHeight} finalIMEHeight=${finalHeight} isKeyboardShow=${isKeyboardShown()} hideStatus=${hideStatus} "
                        )
                        imeAnimOnProgress(
                            isKeyboardShown(),
                            currentIMEHeight,
                            insets,
                            progress,
                            hideStatus
                        )
                        expandListeners.forEach {
                            it.onProgress(isKeyboardShown(), insets, progress, hideStatus)
                        }
                        // The insets pass through unchanged, so handling further down the
                        // hierarchy still receives them.
                        insets
                    }
                    onEnd { _, hideStatus ->
                        val isShow = isKeyboardShown()
                        ALog.i(
                            TAG,
                            "softInputAnim onEnd isKeyboardShow=${isShow} hideStatus=${hideStatus}."
                        )
                        imeAnimOnEnd(isShow, hideStatus)
                        expandListeners.forEach { it.onEnd(isShow, hideStatus) }
                    }
                }

                // The down handler defaults to onClickOutDown, which hides an open keyboard.
                // getIsOutSideFunc is evaluated once, here.
                clickOut(
                    down = { onClickOutDown(it) },
                    move = { onClickOutMove(it) },
                    up = { onClickOutUp(it) },
                    isOutside = getIsOutSideFunc()
                )
            }
        }

        // The mask is visible only after enableInput(false, …), so the toast shows the text passed
        // at that time.
        maskView.setClickListener {
            ToastManager.showToast(unClickToast)
        }

        // Posting waits until inputView has been laid out, so its measured height can serve as the
        // action bar's bottom margin.
        inputView.post {
            changeActionBarMarginBottom(inputView.height)
        }

        deviceOrientation = OrientationUtils.getOrientation(context)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (enablePadAdapter) {
            adaptPadViews(this)
        }
    }

    /**
     * Subtracted from the IME height when the input view's bottom padding is computed, in both the
     * progress and end hooks.
     */
    open fun inputViewBottomMargin() = 0

    open fun asrDefaultLanguage(): InputASRLanguage {
        return InputASRLanguage.ZH
    }

    open fun notifyPanelExpand(isKeyboardShow: Boolean) {}

    /**
     * The order matters: startIMEHeight must take the old finalIMEHeight before that field is
     * overwritten. Each call shifts the pair again, even when the inset is unchanged.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val isShowIme = WindowInsetsCompat.toWindowInsetsCompat(insets).isVisible(Type.ime())
        val imeBottom = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(Type.ime())
        val isShowNav = WindowInsetsCompat.toWindowInsetsCompat(insets).isVisible(Type.navigationBars())
        val navBottom = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(Type.navigationBars())
        ALog.i(
            TAG,
            "onApplyWindowInsets: ime:{ isVisible=$isShowIme, bottom=${imeBottom.bottom} }\nnavigationBar:{ isVisible=$isShowNav, bottom=${navBottom.bottom} }"
        )
        startIMEHeight = finalIMEHeight
        finalIMEHeight = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(Type.ime()).bottom

        return super.onApplyWindowInsets(insets)
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it re-applies the action bar constraints
     * immediately.
     */
    protected fun changeActionBarLinkage(actionBarLinkSoftPanel: Boolean) {
        if (isActionBarLinkSoftPanel == actionBarLinkSoftPanel) {
            return
        }
        isActionBarLinkSoftPanel = actionBarLinkSoftPanel
        doActionBarParamsChange()
    }

    /**
     * The margin is stored immediately. With removePost true, applying it is queued on the action
     * bar's message queue; otherwise it is applied synchronously.
     */
    fun changeActionBarMarginBottom(bottom: Int, removePost: Boolean = false) {
        actionBarBottomMargin = bottom
        if (removePost) {
            actionBarContainer.post {
                doActionBarParamsChange()
            }
        } else {
            doActionBarParamsChange()
        }
    }

    /**
     * Skipped while the action bar is GONE, but the stored flag and margin are used on the next
     * call. When linked, the bar sits directly on top of the input panel with no margin. Otherwise
     * it is anchored to the parent bottom with actionBarBottomMargin.
     */
    private fun doActionBarParamsChange() {
        if (actionBarContainer.visibility == GONE) {
            return
        }
        actionBarContainer.layoutParams = (actionBarContainer.layoutParams as LayoutParams).apply {
            if (isActionBarLinkSoftPanel) {
                bottomToBottom = LayoutParams.UNSET
                bottomToTop = inputPanelContainer.id
                bottomMargin = 0
            } else {
                bottomToBottom = LayoutParams.PARENT_ID
                bottomToTop = LayoutParams.UNSET
                bottomMargin = actionBarBottomMargin
            }
        }
    }

    /**
     * Hides an open keyboard 50 ms later, tagged HIDE_BY_CLICK_OUT. It always returns false.
     */
    protected open fun onClickOutDown(event: MotionEvent): Boolean {
        if (isKeyboardShown()) {
            this.postDelayed({ autoHideKeyboard(KeyboardHideStatus.HIDE_BY_CLICK_OUT) }, 50)
        }
        return false
    }

    final override fun changeInputConfig(config: InputViewConfiguration.() -> Unit) {
        changeInputView(inputView, config)
    }

    override fun monitorPanelOpenBefore(listener: () -> Unit) {
        keyboardOpenBeforeListeners.add(listener)
    }

    override fun monitorPanelExpand(listener: OnInputAnimListener) {
        expandListeners.add(listener)
    }

    override fun removePanelAnimListener(listener: OnInputAnimListener) {
        expandListeners.remove(listener)
    }

    override fun changeDefaultEnableInput(value: Boolean) {
        defaultEnableInput = value
    }

    /**
     * Enabling restores full alpha, hides the mask and clears the toast. Disabling dims to 0.4,
     * shows the mask, and keeps the toast text, or an empty string for null.
     */
    override fun enableInput(enable: Boolean, clickToast: String?) {
        if (enable) {
            alphaViews.forEach { it.alpha = 1f }
            maskView.hide()
            unClickToast = ""
        } else {
            alphaViews.forEach { it.alpha = 0.4f }
            maskView.show()
            unClickToast = clickToast ?: ""
        }
    }

    /**
     * Both conditions must hold. enableInput(false, null) leaves the toast blank but the mask
     * visible, so this still returns false.
     */
    override fun isInputEnable(): Boolean {
        return unClickToast.isBlank() && maskView.visibility != View.VISIBLE
    }

    fun changeBgTop2InputView() {
        bgView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToTop = R.id.top
        }
    }

    /**
     * A value of -1 removes the background instead of loading a resource.
     */
    fun changeBgViewDrawable(@DrawableRes resId: Int) {
        if (resId == -1) {
            bgView.background = null
        } else {
            bgView.setBackgroundResource(resId)
        }
    }

    fun changeBgTop2ActionBar() {
        bgView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToTop = R.id.action_bar_container
        }
    }

    /**
     * Listeners do not survive detachment, so anything registered before must register again after
     * the container is reattached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        expandListeners.clear()
        keyboardOpenBeforeListeners.clear()
    }

    final override fun adaptPadViews(rootView: View?) {
        super<PadAdapter>.adaptPadViews(rootView)
    }

    /**
     * Applies the new settings at once through adaptPadViews, whether or not enable is true.
     */
    fun changePadConfig(
        enable: Boolean,
        adapterType: PadAdapterType,
        adjustType: PadAdjustType
    ) {
        enablePadAdapter = enable
        padAdapterType = adapterType
        padAdjustType = adjustType
        adaptPadViews(this)
    }

    final override fun setTracker(tracker: InputTracker) {
        inputView.configTracker(tracker)
    }

    final override fun setHint(hint: String) {
        inputView.setTextHint(hint)
    }

    final override fun showCameraBtn(onClick: () -> Unit) {
        inputView.showCameraBtn(onClick)
    }

    final override fun hideCameraBtn() {
        inputView.hideCameraBtn()
    }

    final override fun getCameraBtn(): View {
        return inputView.getCameraBtn()
    }

    final override fun showStyleBtn(text: String) {
        inputView.showStyleBtn(text)
    }

    final override fun hideStyleBtn() {
        inputView.hideStyleBtn()
    }

    final override fun autoPopKeyboard() {
        inputView.keyboardPopup()
    }

    final override fun autoHideKeyboard(hideStatus: KeyboardHideStatus) {
        inputView.keyboardHide(hideStatus)
    }

    final override fun refreshInput() {
        inputView.refreshInput()
    }

    final override fun reset() {
        inputView.reset()
    }

    /**
     * A null text is ignored rather than appended.
     */
    final override fun appendAtCursor(text: String?) {
        if (text != null) inputView.appendInput(text)
    }

    final override fun currentInputMethod(): InputMethod {
        return inputView.curInputMethod
    }

    /**
     * The hint text is taken from the option's nested optCont. A null option passes a null text
     * along with it.
     */
    final override fun setRecHint(opt: PlaceholderOption?) {
        inputView.setRecHint(opt, opt?.opt?.optCont)
    }

    final override fun setRecHint(rectHint: String?) {
        inputView.setRecHint(null, rectHint)
    }

    final override fun hasContent(): Boolean {
        return inputView.hasContent()
    }

    final override fun getContent(): String {
        return inputView.getContent()
    }

    final override fun refreshLogin() {
        inputView.refreshLogin()
    }

    final override fun isKeyboardShown(): Boolean {
        return inputView.isKeyBordShown()
    }

    final override fun getContentHeight(): Int {
        return inputView.getContentHeight()
    }

    final override fun getCollapseHeight(): Int {
        return inputView.getCollapseHeight()
    }

    final override fun changeInputMethod(inputMethod: InputMethod, refreshHint: Boolean) {
        inputView.changeInputMethod(inputMethod, refreshHint)
    }

    final override fun changeInputMode(mode: InputFeatureMode) {
        inputView.changeInputMode(mode)
    }


    final override fun hasHintsView(): Boolean {
        return inputView.hasHints
    }

    final override fun refreshYoungMode() {
        inputView.refreshYoungMode()
    }

    /**
     * The action bar stays hidden while a hint view is attached. detachHintView shows it again
     * from the callback it passes to detachHint.
     */
    final override fun attachHintView(view: IHintsInterceptor) {
        actionBarContainer.hide()
        inputView.attachHint(view)
    }

    final override fun detachHintView() {
        inputView.detachHint {
            actionBarContainer.show()
        }
    }


    enum class InputWay {
        HintClick,
        CameraOcr,
        Text,
        Voice,
        RecHintSend
    }
}
