/*
 * Holds the result of a content-generation call: a report, four EssayStatus fields, an event id
 * and a status block, each mapped to a snake_case JSON key for Gson.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import ixleno.turing_essay_correct.kotlin.CnCorrectReport

import java.io.Serializable

/**
 * Only statusInfo lacks a default, so any direct construction must pass it while the other fields
 * may stay null.
 */
data class GenCorrectContentResponse(
    @SerializedName("content")
    var content: CnCorrectReport? = null,
    @SerializedName("conception_status")
    var conceptionStatus: EssayStatus? = null,
    @SerializedName("correct_status")
    var correctStatus: EssayStatus? = null,
    @SerializedName("advice_status")
    var adviceStatus: EssayStatus? = null,
    @SerializedName("polish_status")
    var polishStatus: EssayStatus? = null,
    @SerializedName("event_id")
    var eventId: Long? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
