/*
 * Holds the text field's settings as nullable values: hint, text size and colours, IME options,
 * line limit, cursor drawable, padding and margins. With useDefault true, init fills a preset: the
 * hint string, size 17f, a send action without extract UI, 6 lines, this module's cursor drawable,
 * zero padding and 12dp margins. Otherwise every field stays null. Setters replace their fields,
 * and padding and margin reset unspecified sides to 0.
 */
package com.bytedance.edu.tutor.voice.input

import android.graphics.Color
import android.view.inputmethod.EditorInfo
import com.edu.tutor.guix.style.UiUtils

class EditInputConfiguration(private val useDefault: Boolean = true) {

    internal var hint: String? = null
    internal var textSize: Float? = null
    internal var textColor: Int? = null
    internal var hintColor: Int? = null
    internal var imeOptions: Int? = null
    internal var maxLine: Int? = null
    internal var cursorDrawable: Int? = null
    internal var leftPadding: Int? = null
    internal var topPadding: Int? = null
    internal var rightPadding: Int? = null
    internal var bottomPadding: Int? = null
    internal var leftMargin: Int? = null
    internal var topMargin: Int? = null
    internal var rightMargin: Int? = null
    internal var bottomMargin: Int? = null

    init {
        if (useDefault) defaultValue()
    }

    private fun defaultValue() {
        hint = "什么都可以问我"
        // The text size is kept as a raw float without conversion, while margins here go through
        // dpToPx.
        textSize = 17f
        textColor = Color.parseColor("#FF000000")
        hintColor = Color.parseColor("#7A1A2429")

        // The two Android flags are OR-ed into a single Int: the IME shows no fullscreen extract
        // editor, and its action key sends.
        imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_SEND
        maxLine = 6

        cursorDrawable = R.drawable.vector_edit_cursor

        leftPadding = 0
        topPadding = 0
        rightPadding = 0
        bottomPadding = 0

        leftMargin = UiUtils.dpToPx(12)
        topMargin = UiUtils.dpToPx(12)
        rightMargin = UiUtils.dpToPx(12)
        bottomMargin = UiUtils.dpToPx(12)
    }

    fun hint(hint: String) {
        this.hint = hint
    }

    fun textSize(size: Float) {
        this.textSize = size
    }

    fun textColor(color: Int) {
        this.textColor = color
    }

    fun hintColor(color: Int) {
        this.hintColor = color
    }

    fun imeOptions(options: Int) {
        this.imeOptions = options
    }

    fun maxLine(lines: Int) {
        this.maxLine = lines
    }

    /**
     * Takes a drawable resource id, as the preset R.drawable value shows.
     */
    fun cursor(drawable: Int) {
        this.cursorDrawable = drawable
    }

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
}
