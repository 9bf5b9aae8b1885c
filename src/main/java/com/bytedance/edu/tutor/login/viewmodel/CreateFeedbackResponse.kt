/*
 * Gson-mapped reply holding a message, a feedback id and an error code, each of which may be null.
 */
package com.bytedance.edu.tutor.login.viewmodel

import com.google.gson.annotations.SerializedName

data class CreateFeedbackResponse(
    @SerializedName("message")
    val message: String?,
    @SerializedName("feedback_id")
    val feedbackId: Int?,
    @SerializedName("err_code")
    val errorCode: Int?
)
