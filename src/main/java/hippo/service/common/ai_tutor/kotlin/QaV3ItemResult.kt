/*
 * Holds one question-and-answer item result as a Gson-mapped, Java-serializable data class, where
 * each property reads and writes the JSON key named in its SerializedName annotation. The first
 * eight properties are required constructor arguments. The rest default to null, so callers can
 * leave them unset.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import hippo.message.ai_tutor_im.message.kotlin.RetryAttr

import java.io.Serializable

/**
 * JSON keys are snake_case except CanReasoning, which must match that exact casing to fill
 * canReasoning.
 */
data class QaV3ItemResult (

  @SerializedName("search_id") var searchId: Long,
  @SerializedName("res_id") var resId: Long,
  @SerializedName("item_id") var itemId: Long,
  @SerializedName("rich_text") var richText: String,
  @SerializedName("ocr_text") var ocrText: String,
  @SerializedName("answer") var answer: String,
  @SerializedName("is_origin") var isOrigin: Boolean,
  @SerializedName("can_llm_solved") var canLlmSolved: Boolean,
  @SerializedName("markdown_gray_publish") var markdownGrayPublish: Boolean? = null,
  @SerializedName("has_hint") var hasHint: Boolean? = null,
  @SerializedName("detection_type") var detectionType: Int? = null,
  @SerializedName("search_type") var searchType: Int? = null,
  @SerializedName("lazy_load") var lazyLoad: Boolean? = null,
  @SerializedName("analysis") var analysis: String? = null,
  @SerializedName("retry_attr") var retryAttr: RetryAttr? = null,
  @SerializedName("has_guide_qa_entrance") var hasGuideQaEntrance: Boolean? = null,
  @SerializedName("qa_scene") var qaScene: Int? = null,
  @SerializedName("CanReasoning") var canReasoning: Boolean? = null,
  @SerializedName("think") var think: String? = null,
  @SerializedName("answer_display_type") var answerDisplayType: AnswerDisplayType? = null,

  ) : Serializable
