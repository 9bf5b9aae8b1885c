/*
 * Holds the extra details attached to a study record, read from JSON by Gson using the snake_case
 * keys in each SerializedName; every field is nullable, so any key may be absent.
 */
package com.jalmeria.historyv2.model

import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateResult

/**
 * Correction and translation data share this one type; content, the translate fields and
 * questionNum are var so they can be changed after parsing, while correctInfo is val.
 */
data class ExtraInfo(
    @SerializedName("correct_info")
    val correctInfo: CorrectInfo?,
    @SerializedName("content")
    var content: String?,
    // 翻译相关
    @SerializedName("target_language")
    var targetLanguage: TranslateLanguage?,
    @SerializedName("source_language")
    var sourceLanguage: TranslateLanguage?,
    @SerializedName("translate_state")
    var translateState: Int?,
    @SerializedName("translate_result")
    var translateResult: List<TranslateResult>?,
    @SerializedName("question_num")
    var questionNum: Int?
) {
  /**
   * Counts of right and wrong pieces from correction; either count may be null, so callers need a
   * fallback before doing arithmetic such as a total.
   */
  data class CorrectInfo(
      @SerializedName("right_piece_num")
      val rightPieceNum: Int?,
      @SerializedName("wrong_piece_num")
      val wrongPieceNum: Int?
  )

}
