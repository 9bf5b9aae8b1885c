/*
 * Request for a page of essays, optionally filtered by Subject; every field is nullable and
 * defaults to null.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Holds both offset-style fields (limit, offset) and cursor-style fields (useCursor, cursorId,
 * cursorTimestamp); choosing between them is left to whatever reads the request.
 */
data class GetEssayListRequest (
    @SerializedName("subject")
    var subject: Subject? = null,
    @SerializedName("limit")
    var limit: Int? = null,
    @SerializedName("offset")
    var offset: Long? = null,
    @SerializedName("use_cursor")
    var useCursor: Boolean? = null,
    @SerializedName("cursor_id")
    var cursorId: Long? = null,
    @SerializedName("cursor_timestamp")
    var cursorTimestamp: Long? = null
) : Serializable
