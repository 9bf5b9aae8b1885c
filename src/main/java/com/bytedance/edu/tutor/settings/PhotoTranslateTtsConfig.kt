/*
 * TTS options for photo translation: a word_class mapping list, punctuation strings, and a switch
 * that defaults to off.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class PhotoTranslateTtsConfig(
    @SerializedName("word_class")
    val wordClass: List<PhotoTranslateTtsMappingRelationship> = emptyList(),
    @SerializedName("punctuation")
    val punctuation: List<String> = emptyList(),
    @SerializedName("switch")
    val switch: Boolean = false
)
