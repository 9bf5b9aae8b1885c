/*
 * Declares what an input view offers its callers: keyboard show and hide, height queries,
 * listeners for panel expansion and panel opening, placeholder and recommended hint text, camera
 * and style buttons, enabling input, reading and inserting content, and switching input mode or
 * method. A listener given to monitorPanelExpand is removed through removePanelAnimListener with
 * the same OnInputAnimListener.
 */
package com.bytedance.edu.tutor.voice.input

import android.view.View

interface InputViewAbility {

    fun isKeyboardShown(): Boolean

    fun getCollapseHeight(): Int

    fun getContentHeight(): Int

    /**
     * 监听输入面板展开
     */
    fun monitorPanelExpand(callback: TutorInputContainer.OnInputAnimListener)

    /**
     * 移除面板动画监听
     */
    fun removePanelAnimListener(callback: TutorInputContainer.OnInputAnimListener)

    /**
     * 监听输入面板打开前
     */
    fun monitorPanelOpenBefore(callback: () -> Unit)

    fun autoPopKeyboard()

    fun autoHideKeyboard(status: KeyboardHideStatus = KeyboardHideStatus.HIDE_UNKNOWN)

    fun attachHintView(view: IHintsInterceptor)

    fun detachHintView()

    fun hasHintsView(): Boolean

    /**
     * 设置输入框内占位文字
     */
    fun setHint(hint: String)

    /**
     * 设置推荐提示词
     */
    fun setRecHint(text: String?)

    /**
     * Overload of setRecHint that takes a PlaceholderOption instead of plain text; both overloads
     * accept null.
     */
    fun setRecHint(option: PlaceholderOption?)

    fun showCameraBtn(onClick: () -> Unit)

    fun hideCameraBtn()

    fun getCameraBtn(): View

    fun showStyleBtn(text: String)

    fun hideStyleBtn()

    fun reset()

    fun enableInput(enable: Boolean, source: String? = null)

    fun setTracker(tracker: InputTracker)

    fun changeDefaultEnableInput(isShow: Boolean)

    fun getContent(): String

    fun hasContent(): Boolean

    fun appendAtCursor(str: String?)

    fun changeInputMode(mode: InputFeatureMode)

    fun changeInputMethod(method: InputMethod, isBoard: Boolean = true)

    fun refreshInput()

    fun refreshLogin()

    fun refreshYoungMode()

    fun isInputEnable(): Boolean

    fun currentInputMethod(): InputMethod

    /**
     * The block runs with an InputViewConfiguration as its receiver, so callers can use its ui and
     * feature builders inside it.
     */
    fun changeInputConfig(inputConfig: InputViewConfiguration.() -> Unit)
}
