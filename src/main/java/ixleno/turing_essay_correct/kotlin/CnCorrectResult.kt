/*
 * Holds one essay review result mapped from JSON by Gson key names: the revise items, a score, and
 * counts of typos, sick sentences and highlight sentences.
 */
package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields are nullable and default to null.
 */
data class CnCorrectResult(
    /**
     * 审阅结果
     */
    @SerializedName("revise_items")
    var reviseItems: List<EssayReviseItem>? = null,

    /**
     * 评分
     */
    @SerializedName("score")
    var score: Double? = null,

    /**
     * 错别字数目
     */
    @SerializedName("typo_count")
    var typoCount: Int? = null,

    /**
     * 病句个数
     */
    @SerializedName("sick_sentences_count")
    var sickSentencesCount: Int? = null,

    /**
     * 漂亮句个数
     */
    @SerializedName("highlight_sentences_count")
    var highlightSentencesCount: Int? = null,
) : Serializable
