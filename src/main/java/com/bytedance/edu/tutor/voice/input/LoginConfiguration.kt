/*
 * Holds the text, size, colour, gravity and background for a login prompt, each with a default.
 * text is internal, so other modules can change it only through text().
 */
package com.bytedance.edu.tutor.voice.input

import android.view.Gravity
import com.bytedance.edu.tutor.voice.R
import com.edu.tutor.guix.style.ColorResolver

class LoginConfiguration {
    internal var text: String = "登入开启自由提问"

    var textSize: Int = 17

    var textColor: Int = ColorResolver.resolveColor(R.color.edu_gray_1)
    var gravity: Int = Gravity.CENTER

    fun text(
        text: String
    ) {
        this.text = text
    }

    /**
     * Gravity goes back to CENTER whenever it is not passed, even if it was set to something else
     * before.
     */
    fun textSize(
        textSize: Int,
        gravity: Int = Gravity.CENTER,
    ) {
        this.textSize = textSize
        this.gravity = gravity
    }

    var background: Int = com.bytedance.edu.tutor.voice.R.drawable.eft_white_18dp
}
