/*
 * Event wrongbookDidEditTags reporting a finished tag edit with subject, grade, term, tag and
 * search ids, tag JSON and bookId.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * All fields are nullable, and JSBEventUtils.toMap drops any field that is null.
 */
class WrongBookEditTagDone(
    @SerializedName("success")
    val success: Int?,
    @SerializedName("subject")
    val subject: Int?,
    @SerializedName("grade")
    val grade: Int?,
    @SerializedName("term")
    val term: Int?,
    @SerializedName("tagIdList")
    val tagIdList: List<String>?,
    @SerializedName("tags")
    val tags: List<JSONObject>?,
    @SerializedName("searchIdList")
    val searchIdList: List<String>?,
    @SerializedName("bookId")
    val bookId: String?
) : JSBEventData() {
    override fun getEventName() = "wrongbookDidEditTags"
}
