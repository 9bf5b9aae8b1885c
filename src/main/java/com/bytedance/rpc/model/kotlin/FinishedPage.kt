/*
 * Holds the content of one finished page, with Gson reading each field from a snake_case JSON key.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All seven fields are required, and all but the type are strings; separate timbre ids cover
 * content and explanation.
 */
data class FinishedPage(@SerializedName("finished_page_type")
var finishedPageType: FinishedPageType , 
@SerializedName("title")
var title: String ,
@SerializedName("author")
var author: String ,
@SerializedName("content")
var content: String ,
@SerializedName("explanation")
var explanation: String ,
@SerializedName("finished_page_main_content_timbre_id")
var finishedPageMainContentTimbreId: String ,
@SerializedName("finished_page_explanation_timbre_id")
var finishedPageExplanationTimbreId: String ) : Serializable
