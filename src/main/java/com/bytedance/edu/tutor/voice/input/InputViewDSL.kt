/*
 * Builds an InputViewConfiguration from a receiver lambda and pushes each part that was set onto
 * an InputView. Component settings (container, input, voice, login) are applied before feature
 * settings, each group in a fixed order. Parts left null are skipped, so the view keeps whatever
 * it already had for them. applyConfig merges one VoiceConfiguration into another, and the
 * remaining helpers are enum checks.
 */
package com.bytedance.edu.tutor.voice.input

import android.annotation.SuppressLint

fun changeInputView(inputView: InputView, config: (InputViewConfiguration.() -> Unit)) {
    // Runs the same steps as configInputView; the only difference is that the configuration is
    // built with needOtherConfig false.
    innerConfig(inputView, config, false)
}

fun configInputView(inputView: InputView, config: InputViewConfiguration.() -> Unit) {
    innerConfig(inputView, config, true)
}

@SuppressLint("ClickableViewAccessibility")
private fun innerConfig(inputView: InputView, config: (InputViewConfiguration.() -> Unit), needOtherConfig: Boolean) {
    // Each call starts from a new configuration, so only what this lambda sets reaches the view;
    // earlier calls leave nothing behind in it.
    val cfg = InputViewConfiguration(needOtherConfig)
    config(cfg)

    cfg.component?.let { component ->
        component.container?.apply { inputView.configContainer(this) }

        component.editInput?.apply { inputView.configInput(this) }

        component.voice?.apply { inputView.configVoice(this) }

        component.login?.apply { inputView.configLogin(this) }
    }



    cfg.feature?.let { feature ->
        feature.asrConfiguration?.apply { inputView.configASR(this) }

        feature.eventConfiguration?.apply { inputView.configEvent(this) }

        feature.tracker?.apply { inputView.configTracker(this) }

        // The callback is assigned straight to the view's field rather than passed through a
        // config method.
        feature.animCallback?.apply { inputView.animCallback = this }

        feature.monitorLogin?.apply { inputView.configMonitorLogin(this) }

        // One call sets all four click-out handlers as soon as any of them is set, and the unset
        // ones are passed as null. The arguments go in the order down, move, up, isOutside.
        if (feature.move != null || feature.down != null || feature.up != null || feature.isOutside != null) {
            inputView.configClickOut(
                feature.down,
                feature.move,
                feature.up,
                feature.isOutside
            )
        }

        feature.inputFeatureMode?.apply { inputView.configInputMode(this) }

        feature.inputSupportConfig?.apply { inputView.configInputSupportStyle(this) }

        feature.editFeatureMode?.apply { inputView.configEditMode(this) }

        feature.maxInputCount?.apply { inputView.configMaxInputCount(this) }
    }
}

/**
 * Merges field by field, and a non-null value in config replaces the receiver's value. For
 * example, with receiver radius 8, a config radius of null keeps 8, while a config radius of 12
 * gives 12. config itself is not changed, and the receiver is returned for chaining.
 */
fun VoiceConfiguration.applyConfig(config: VoiceConfiguration) = apply {
    showMask = config.showMask ?: showMask
    maskDrawable = config.maskDrawable ?: maskDrawable
    maskHeight = config.maskHeight ?: maskHeight
    radius = config.radius ?: radius
    textBtnSpacing = config.textBtnSpacing ?: textBtnSpacing
    cancelable = config.cancelable ?: cancelable
    topPadding = config.topPadding ?: topPadding
    bottomPadding = config.bottomPadding ?: bottomPadding
    leftPadding = config.leftPadding ?: leftPadding
    rightPadding = config.rightPadding ?: rightPadding
    leftMargin = config.leftMargin ?: leftMargin
    rightMargin = config.rightMargin ?: rightMargin
    topMargin =  config.topMargin ?: topMargin
    bottomMargin =  config.bottomMargin ?: bottomMargin
    buttonHeight = config.buttonHeight ?: buttonHeight
    buttonWidth = config.buttonWidth ?: buttonWidth
    cancelText = config.cancelText ?: cancelText
    cancelTextColor = config.cancelTextColor ?: cancelTextColor
    cancelBackgroundColor = config.cancelBackgroundColor ?: cancelBackgroundColor
    pressText = config.pressText ?: pressText
    pressTextColor = config.pressTextColor ?: pressTextColor
    pressBackgroundColor = config.pressBackgroundColor ?: pressBackgroundColor
    timeoutPreText = config.timeoutPreText ?: timeoutPreText
    timeoutAfterText = config.timeoutAfterText ?: timeoutAfterText
    timeoutTextColor = config.timeoutTextColor ?: timeoutTextColor
    timeoutBackgroundColor = config.timeoutBackgroundColor ?: timeoutBackgroundColor
    timeoutDurationMS = config.timeoutDurationMS ?: timeoutDurationMS
    timeoutReminderMS = config.timeoutReminderMS ?: timeoutReminderMS
    pressTvTextColor = config.pressTvTextColor ?: pressTvTextColor
    pressTvTextSize = config.pressTvTextSize ?: pressTvTextSize
    pressTvTextAppearance = config.pressTvTextAppearance ?: pressTvTextAppearance
    enablePadAdapter = config.enablePadAdapter ?: enablePadAdapter
    padAdapterType = config.padAdapterType ?: padAdapterType
    padAdjustType = config.padAdjustType ?: padAdjustType
}

/**
 * Each helper is a plain equality check against one enum constant.
 */
fun InputFeatureMode.isOnlyVoice() = this == InputFeatureMode.ONLY_VOICE
fun InputFeatureMode.isOnlyInput() = this == InputFeatureMode.ONLY_INPUT
fun InputFeatureMode.isNormal() = this == InputFeatureMode.NORMAL
fun EditFeatureMode.isLongPressASR() = this == EditFeatureMode.LONG_PRESS_ASR
fun EditFeatureMode.isNormal() = this == EditFeatureMode.NORMAL
