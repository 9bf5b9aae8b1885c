/*
 * Holds the settings for one photo translation: an immutable translationId plus mutable input and
 * target languages, scene and ability, which all start as Unknown. It also carries an optional
 * paragraph result list, an optional image URL and two lists of feedback labels.
 */
package com.bytedance.edu.tutor.adapter.phototrans.model

import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransAbility
import com.bytedance.edu.tutor.feedback.CommonLabel
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateResult
import hippo.message.ai_tutor_im.message.kotlin.PicTranslateScene

/**
 * Each new instance gets its own empty feedback lists, but copy() hands on the same list objects,
 * so a change made through one copy shows in the other.
 */
data class PhotoTransStateConfigModel  constructor(val translationId  : Long  , var inputLanguage  : TranslateLanguage = TranslateLanguage.TranslateLanguage_Unknown , var targetLanguage  : TranslateLanguage = TranslateLanguage.TranslateLanguage_Unknown , var currentScene : PicTranslateScene = PicTranslateScene.Unknown
                                                   , var photoTransAbility : PhotoTransAbility = PhotoTransAbility.Unknown , val paragraphResult : List<TranslateResult>? = null , val imageUrl :String ?= null
   , val  defaultFeedbackTags : MutableList<CommonLabel> = mutableListOf<CommonLabel>(), val  readingFeedbackTags : MutableList<CommonLabel> = mutableListOf<CommonLabel>()
)
 {
    /**
     * Both checks read photoTransAbility when called, so they follow any later reassignment. With
     * the default Unknown, both return false.
     */
    fun isDouBaoQa() = photoTransAbility == PhotoTransAbility.DouBaoQa
    fun isParagraphReading() :Boolean = photoTransAbility == PhotoTransAbility.ParagraphReading

 }
