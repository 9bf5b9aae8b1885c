/*
 * Describes the actions of a paragraph read-aloud toolbar: three language choices, one speed
 * choice and three playback operations. itemType groups actions for tracking, so the three
 * language choices share one key and are told apart by value. Language actions are matched against
 * a source language to give a read state and a tracking string. The speed action carries a mutable
 * PhotoTransSpeed that ParagraphSpeedActions fills in.
 */
package com.bytedance.edu.tutor.adapter.phototrans.enums

import com.bytedance.edu.tutor.settings.PhotoTransSpeed
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage

/**
 * speed is a var on an enum constant, so each constant holds one shared value and a write through
 * any reference is seen by every holder.
 */
enum class ParagraphReadAction(@JvmField val itemType: String, @JvmField val value: String? = null, @JvmField var speed: PhotoTransSpeed? = null) {
    ReadBl("change_read_language", "读双语"),
    ReadEn("change_read_language", "只读英文"),
    ReadCn("change_read_language", "只读中文"),
    Speed("speed"),
    OperationLast("last_sentence"),
    OperationNext("next_sentence"),
    OperationPlay("play_on");

    fun typeRead() = this == ReadEn || this == ReadCn || this == ReadBl
    fun typeSpeed() = this == Speed

    fun getSpeed(): Float {
        // Only Speed reports its stored speed; every other action, and Speed with no speed set,
        // yields 1.0f.
        return if (typeSpeed()) speed?.speed ?: 1.0f else 1.0f
    }

    fun getTrackerButtonText(): String? {
        // Read actions return their value label, and Speed returns its speedName with an x
        // appended, e.g. "1.0" becomes "1.0x"; the operations return null.
        return if (typeRead()) {
            value
        } else if (typeSpeed()) {
            "${speed?.speedName}x"
        } else {
            null
        }
    }

    /**
     * ReadOri means the chosen language equals the source and ReadRes means it is the other
     * language, e.g. ReadCn with an English source gives ReadRes; ReadBl gives ReadOri for any
     * source.
     */
    fun mapToReadState(sourceLanguage: TranslateLanguage): ParagraphItemReadState {
        return if (this == ReadEn && sourceLanguage == TranslateLanguage.TranslateLanguage_En) {
            ParagraphItemReadState.ReadOri
        } else if (this == ReadCn && sourceLanguage == TranslateLanguage.TranslateLanguage_Cn) {
            ParagraphItemReadState.ReadOri
        } else if (this == ReadEn && sourceLanguage == TranslateLanguage.TranslateLanguage_Cn) {
            ParagraphItemReadState.ReadRes
        } else if (this == ReadCn && sourceLanguage == TranslateLanguage.TranslateLanguage_En) {
            ParagraphItemReadState.ReadRes
        } else if (this == ReadBl){
            ParagraphItemReadState.ReadOri
        } else {
            // Speed, the three operations, and ReadEn or ReadCn with any other source language all
            // land here.
            ParagraphItemReadState.UnRead
        }
    }

    /**
     * Uses the same branch order as mapToReadState but returns a tracking string, so the two must
     * change together when languages are added.
     */
    fun mapToTransStateStr(sourceLanguage: TranslateLanguage): String? {
        return if (this == ReadEn && sourceLanguage == TranslateLanguage.TranslateLanguage_En) {
            "read_original_language"
        } else if (this == ReadCn && sourceLanguage == TranslateLanguage.TranslateLanguage_Cn) {
            "read_original_language"
        } else if (this == ReadEn && sourceLanguage == TranslateLanguage.TranslateLanguage_Cn) {
            "read_translation_language"
        } else if (this == ReadCn && sourceLanguage == TranslateLanguage.TranslateLanguage_En) {
            "read_translation_language"
        } else if (this == ReadBl) {
            "read_bilingual"
        } else {
            null
        }
    }
}
