/*
 * Holds the settings for a hold-to-talk voice input control: mask, paddings and margins, corner
 * radius, button size, the texts and colors for the pressing, cancelling and timeout states, the
 * press text style, and pad adaptation. Every setting is a nullable public field, filled either by
 * defaultValue() when useDefault is true or by the builder-style methods, each of which overwrites
 * a whole group of related fields at once. Where a method's parameter defaults cover a group that
 * defaultValue() also sets, they are the same values, so calling it with no arguments restores
 * that group's defaults.
 */
package com.bytedance.edu.tutor.voice.input

import android.graphics.Color
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.edu.tutor.guix.style.dp

/**
 * With useDefault false every field starts as null; with true, only the groups written by
 * defaultValue() are set, and paddings, margins, button size and the pad fields stay null either
 * way until their methods are called.
 */
class VoiceConfiguration(private val useDefault: Boolean = true) {

    /**
     * mask 是否显示
     */
    @JvmField
    var showMask: Boolean? = null
    /**
     * mask 载体
     */
    @JvmField
    var maskDrawable: Int? = null
    /**
     * mask 高度
     */
    @JvmField
    var maskHeight: Int? = null

    /**
     * 左内边距
     */
    @JvmField
    var leftPadding: Int? = null
    /**
     * 右内边距
     */
    @JvmField
    var rightPadding: Int? = null
    /**
     * 上内边距
     */
    @JvmField
    var topPadding: Int? = null
    /**
     * 下内边距
     */
    @JvmField
    var bottomPadding: Int? = null

    /**
     * 左外边距
     */
    @JvmField
    var leftMargin: Int? = null
    /**
     * 右外边距
     */
    @JvmField
    var rightMargin: Int? = null
    /**
     * 上外边距
     */
    @JvmField
    var topMargin: Int? = null
    /**
     * 下外边距
     */
    @JvmField
    var bottomMargin: Int? = null

    /**
     * 圆角度数
     */
    @JvmField
    var radius: Int? = null

    /**
     * 按钮和文字之间的间距
     */
    @JvmField
    var textBtnSpacing: Int? = null

    /**
     * 按钮高度
     */
    @JvmField
    var buttonHeight: Int? = null

    /**
     * 按钮宽度
     */
    @JvmField
    var buttonWidth: Int? = null
    /**
     * 是否可取消
     */
    @JvmField
    var cancelable: Boolean? = null
    @JvmField
    var pressText: String? = null
    @JvmField
    var pressTextColor: Int? = null
    @JvmField
    var pressBackgroundColor: Int? = null

    @JvmField
    var cancelText: String? = null
    @JvmField
    var cancelTextColor: Int? = null
    @JvmField
    var cancelBackgroundColor: Int? = null

    /**
     * 超时时发送自动展示文案（拼接时长）
     */
    @JvmField
    var timeoutPreText: String? = null
    @JvmField
    var timeoutAfterText: String? = null
    @JvmField
    var timeoutTextColor: Int? = null
    @JvmField
    var timeoutBackgroundColor: Int? = null
    @JvmField
    var timeoutDurationMS: Long? = null
    @JvmField
    var timeoutReminderMS: Long? = null

    @JvmField
    var pressTvText: String? = null
    @JvmField
    var pressTvTextSize: Float? = null
    @JvmField
    var pressTvTextColor: Int? = null
    @JvmField
    var pressTvTextAppearance: Int? = null


    /**
     * Pad 适配相关：开关、适配类型、调整类型
     */
    @JvmField
    var enablePadAdapter: Boolean? = null
    @JvmField
    var padAdapterType: PadAdapterType? = null
    @JvmField
    var padAdjustType: PadAdjustType? = null



    /**
     * This block runs after the field initializers declared above it; a field declared below it
     * would have its = null initializer run after defaultValue() and lose the default.
     */
    init {
        if (useDefault) {
            defaultValue()
        }
    }

    private fun defaultValue() {
        showMask = true
        maskDrawable = R.drawable.voice_recording_mask
        maskHeight = 184.dp

        radius = 16.dp
        textBtnSpacing = 16.dp
        cancelable = true
        pressText = "松手发送，上移取消"
        pressTextColor = Color.parseColor("#7A1A2429")
        pressBackgroundColor = Color.parseColor("#1AC87C")

        cancelText = "松手取消"
        cancelTextColor = Color.parseColor("#C1361A")
        cancelBackgroundColor = Color.parseColor("#FA684B")

        timeoutPreText = ""
        timeoutAfterText = "s 后自动发送"
        timeoutTextColor = Color.parseColor("#7A1A2429")
        timeoutBackgroundColor = Color.parseColor("#1AC87C")
        // 57000 ms is 57 seconds for the duration and 10000 ms is 10 seconds for the reminder,
        // both kept in milliseconds as Long.
        timeoutDurationMS = 57000
        timeoutReminderMS = 10000

        pressTvText = "按住说话"
        pressTvTextSize = 17f
        pressTvTextColor = Color.BLACK
        pressTvTextAppearance = R.style.TypeOCSansBold
    }

    fun voiceText(text: String = "按住说话", textSize: Float = 17f,
        textColor: Int = Color.BLACK,
        textAppearance: Int = R.style.TypeOCSansBold,) {
        pressTvText = text
        pressTvTextSize = textSize
        pressTvTextColor = textColor
        pressTvTextAppearance = textAppearance
    }

    fun mask(show: Boolean = true,
             drawable: Int = R.drawable.voice_recording_mask,
             height: Int = 184.dp) {
        showMask = show
        maskDrawable = drawable
        maskHeight = height
    }

    fun textBtnSpacing(spacing: Int = 16.dp) {
        textBtnSpacing = spacing
    }


    fun cancelable(enabled: Boolean = true) {
        cancelable = enabled
    }

    /**
     * Writes radius, the same field defaultValue() sets to 16.dp; unlike the neighbouring setters
     * it has no default argument.
     */
    fun buttonRadius(value: Int) {
        radius = value
    }

    fun buttonSize(width: Int, height: Int) {
        this.buttonWidth = width
        this.buttonHeight = height
    }

    /**
     * Each side has its own default of 0, so a partial call resets the rest: padding(left = 8)
     * also sets top, right and bottom to 0, and margin behaves the same way.
     */
    fun padding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        leftPadding = left
        topPadding = top
        rightPadding = right
        bottomPadding = bottom
    }

    fun margin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        leftMargin = left
        topMargin = top
        rightMargin = right
        bottomMargin = bottom
    }

    fun press(text: String = "松手发送，上移取消",
        textColor: Int = Color.parseColor("#7A1A2429"),
        backgroundColor: Int = Color.parseColor("#1AC87C")) {
        pressText = text
        pressTextColor = textColor
        pressBackgroundColor = backgroundColor
    }

    fun cancel(text: String = "松手取消",
        textColor: Int = Color.parseColor("#C1361A"),
        backgroundColor: Int = Color.parseColor("#FA684B")) {
        cancelText = text
        cancelTextColor = textColor
        cancelBackgroundColor = backgroundColor
    }

    /**
     * All six timeout fields are overwritten on every call, so timeout(durationMS = 30000L) also
     * resets both texts, both colors and the reminder to their defaults.
     */
    fun timeout(
        preText : String = "",
        afterText: String = "s 后自动发送",
        textColor: Int = Color.parseColor("#7A1A2429"),
        backgroundColor: Int = Color.parseColor("#1AC87C"),
        durationMS: Long = 57000L,
        reminderMS: Long = 10000L) {
        timeoutPreText = preText
        timeoutAfterText = afterText
        timeoutTextColor = textColor
        timeoutBackgroundColor = backgroundColor
        timeoutDurationMS = durationMS
        timeoutReminderMS = reminderMS
    }

    /**
     * No defaults here, so all three pad settings must be given together; these fields are never
     * set by defaultValue().
     */
    fun padConfig(
        enable : Boolean,
        adapterType : PadAdapterType,
        adjustType :PadAdjustType
    ){
        enablePadAdapter = enable
        padAdapterType = adapterType
        padAdjustType = adjustType
    }

}
