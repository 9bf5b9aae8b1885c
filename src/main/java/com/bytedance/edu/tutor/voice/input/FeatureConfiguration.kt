/*
 * Gathers the input component's behavioural options: modes, input limit, login monitoring, speech
 * recognition, event listeners, a tracker, IME animation and outside-touch handlers. The nested
 * options asr, event, monitorLogin and softInputAnim all build a new instance, apply the caller's
 * block, then store it, so a later call replaces an earlier one. Every field starts null, so
 * consumers must treat unset options as absent.
 */
package com.bytedance.edu.tutor.voice.input

import android.view.MotionEvent
import android.view.View

class FeatureConfiguration {

    internal var animCallback: SoftInputAnimWrapper? = null
    internal var inputFeatureMode: InputFeatureMode? = null

    // pair: inputsupportMode and viewbindcallback
    internal var inputSupportConfig: Pair<InputSupportMode, ((View) -> Unit)?>? = null
    internal var editFeatureMode: EditFeatureMode? = null
    internal var maxInputCount: Int? = null

    internal var monitorLogin: MonitorLoginConfiguration? = null

    internal var asrConfiguration: ASRConfiguration? = null

    internal var tracker: InputTracker? = null

    internal var down: ((MotionEvent) -> Boolean)? = null
    internal var move: ((MotionEvent) -> Boolean)? = null
    internal var up: ((MotionEvent) -> Boolean)? = null
    internal var isOutside: ((MotionEvent) -> Boolean)? = null

    internal var eventConfiguration: EventConfiguration? = null

    fun asr(block: ASRConfiguration.() -> Unit) {
        val asrConfiguration = ASRConfiguration()
        block.invoke(asrConfiguration)
        this.asrConfiguration = asrConfiguration
    }

    fun event(block: EventConfiguration.() -> Unit) {
        val eventConfiguration = EventConfiguration()
        block.invoke(eventConfiguration)
        this.eventConfiguration = eventConfiguration
    }

    fun bindTracker(tracker: InputTracker) {
        this.tracker = tracker
    }

    /**
     * 管理IME与键盘的动画
     */
    internal fun softInputAnim(options: SoftInputAnimWrapper.() -> Unit) {
        // softInputAnim is internal, so only code inside this module can configure the IME and
        // keyboard animation.
        val wrapper = SoftInputAnimWrapper()
        options.invoke(wrapper)
        animCallback = wrapper
    }

    /**
     * 点击外部区域事件回调
     * isOutside返回true，表示点击到了Outside区域
     */
    fun clickOut(
        down: ((MotionEvent) -> Boolean)? = null,
        move: ((MotionEvent) -> Boolean)? = null,
        up: ((MotionEvent) -> Boolean)? = null,
        isOutside: ((MotionEvent) -> Boolean)? = null
    ) {
        // All four handlers are replaced together, so calling clickOut with only isOutside clears
        // any earlier down, move and up handlers to null.
        this.down = down
        this.move = move
        this.up = up
        this.isOutside = isOutside
    }

    fun monitorLogin(block: MonitorLoginConfiguration.() -> Unit) {
        val monitorLoginConfiguration = MonitorLoginConfiguration()
        block.invoke(monitorLoginConfiguration)
        monitorLogin = monitorLoginConfiguration
    }

    fun inputMode(mode: InputFeatureMode) {
        inputFeatureMode = mode
    }

    fun inputSupportMode(mode: InputSupportMode, callback: ((View) -> Unit)? = null) {
        // The pair always holds the mode; the view-binding callback may be null.
        inputSupportConfig = Pair(mode, callback)
    }

    fun editMode(mode: EditFeatureMode) {
        editFeatureMode = mode
    }

    fun maxInputCount(count: Int) {
        // Any Int is stored as is; there is no range check here.
        maxInputCount = count
    }
}
