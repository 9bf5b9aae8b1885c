/*
 * Collects the callbacks and settings for long-press speech recognition: each setter stores a
 * lambda or value in an internal field that other code in this module reads later. No callback is
 * set by default, so every reader must handle null. autoASR starts true and the language starts as
 * "zh" until asrLanguage replaces it.
 */
package com.bytedance.edu.tutor.voice.input

class ASRConfiguration {

    internal var onActionPress: ((LongPressVoiceIntentListener) -> Unit)? = null
    internal var onActionUp: ((String) -> Unit)? = null
    internal var onActionCancel: ((String) -> Unit)? = null
    internal var asrSuccess: ((String, String, String) -> Unit)? = null
    internal var asrFail: ((String, String) -> Unit)? = null
    internal var asrEmpty: ((String) -> Unit)? = null

    internal var autoASR: Boolean = true
    internal var defaultASRLanguage: String = "zh"
    internal var noPermission: (() -> Unit)? = null
    internal var gotoSetting: (() -> Unit)? = null
    internal var cancelPermission: (() -> Unit)? = null

    /**
     * Calling autoASR() with no argument turns it back on, because the parameter defaults to true.
     */
    fun autoASR(auto: Boolean = true) {
        autoASR = auto
    }

    fun press(func: (listener: LongPressVoiceIntentListener) -> Unit) {
        onActionPress = func
    }

    fun up(func: (rawActionName: String) -> Unit) {
        onActionUp = func
    }

    fun cancel(func: (rawActionName: String) -> Unit) {
        onActionCancel = func
    }

    fun asrSuccess(func: (action: String, rawActionName: String, asrResult: String) -> Unit) {
        asrSuccess = func
    }

    fun asrFail(func: (action: String, rawActionName: String) -> Unit) {
        asrFail = func
    }

    fun asrEmpty(func: (rawActionName: String) -> Unit) {
        asrEmpty = func
    }

    fun noPermission(func: () -> Unit) {
        noPermission = func
    }

    fun gotoSetting(func: () -> Unit) {
        gotoSetting = func
    }

    fun cancelPermission(func: () -> Unit) {
        cancelPermission = func
    }

    /**
     * Only the enum's string value is kept, so defaultASRLanguage always holds a plain string.
     */
    fun asrLanguage(language: InputASRLanguage) {
        defaultASRLanguage = language.value
    }

}
