/*
 * Holds one essay record that Gson maps to and from snake_case JSON keys through the
 * @SerializedName annotations, and that can also go through Java serialization because the class
 * implements Serializable. Besides the overall essayStatus, four separate stages (conception,
 * correct, advice, polish) each keep their own EssayStatus.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import ixleno.turing_essay_correct.kotlin.CnCorrectReport
import java.io.Serializable

/**
 * essayId and essayStatus are the only constructor parameters without defaults and with non-null
 * types. Every other field is nullable and defaults to null. Being a data class, equals, hashCode
 * and copy cover all of these constructor properties.
 */
data class Essay(
    @SerializedName("essay_id")
    var essayId: Long,

    @SerializedName("stu_answer")
    var stuAnswer: EssayAnswer? = null,

    @SerializedName("subject")
    var subject: Subject? = null,

    @SerializedName("essay_status")
    var essayStatus: EssayStatus,

    @SerializedName("created_at")
    var createdAt: Long? = null,

    @SerializedName("report_schema")
    var reportSchema: String? = null,

    @SerializedName("word_count")
    var wordCount: Int? = null,

    @SerializedName("essay_title")
    var essayTitle: String? = null,

    @SerializedName("finish_time")
    var finishTime: Long? = null,

    @SerializedName("conception_status")
    var conceptionStatus: EssayStatus? = null,

    @SerializedName("correct_status")
    var correctStatus: EssayStatus? = null,

    @SerializedName("advice_status")
    var adviceStatus: EssayStatus? = null,

    @SerializedName("polish_status")
    var polishStatus: EssayStatus? = null,

    @SerializedName("sentence_count")
    var sentenceCount: Int? = null,

    @SerializedName("corrected_count")
    var correctedCount: Int? = null,

    @SerializedName("total_correct_count")
    var totalCorrectCount: Int? = null,

    @SerializedName("score")
    var score: Double? = null,

    @SerializedName("cn_correct_report")
    var cnCorrectReport: CnCorrectReport? = null,

    @SerializedName("has_badge")
    var hasBadge: Boolean? = null,

    @SerializedName("notice_id")
    var noticeId: Long? = null,
    @SerializedName("correct_standard")
    var correctStandard: String? = null,
    @SerializedName("retry_params")
    var retryParams: EssayRetryParams? = null,
    @SerializedName("version")
    var version: Int? = null,
) : Serializable {
}
