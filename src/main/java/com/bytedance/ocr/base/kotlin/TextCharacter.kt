/*
 * One recognized text item: its box Points, its Candidate readings and an optional TextCharType
 * that stays null when the JSON has no TextType.
 */
package com.bytedance.ocr.base.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

internal data class TextCharacter(
    @SerializedName("TextBoxes")
    var textBoxes: List<Point>,
    @SerializedName("TextCands")
    var textCands: List<Candidate>,
    @SerializedName("TextType")
    var textType: TextCharType? = null
) : Serializable
