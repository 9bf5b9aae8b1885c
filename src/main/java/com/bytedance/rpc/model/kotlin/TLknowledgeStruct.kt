/*
 * Describes a knowledge entry by two required Long ids and three optional review fields.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The optional fields default to null, so callers may pass only the two ids.
 */
data class TLknowledgeStruct (
    @SerializedName("tl_knowledge_id")
    var tlKnowledgeId: Long,
    @SerializedName("business_tree_id")
    var businessTreeId: Long,
    @SerializedName("study_order")
    var studyOrder: Int? = null,
    @SerializedName("review_difficulty")
    var reviewDifficulty: ReviewDifficulty? = null,
    @SerializedName("review_type")
    var reviewType: ReviewType? = null,
) : Serializable
