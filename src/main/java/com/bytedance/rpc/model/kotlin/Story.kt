/*
 * Gson-mapped story summary with id, title, introduction and card image, all required; Java
 * serialization of a Story also serializes its Image.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Story(
    @SerializedName("story_id")
    var storyId: Long,
    @SerializedName("title")
    var title: String,
    @SerializedName("introduction")
    var introduction: String,
    @SerializedName("card_image")
    var cardImage: Image
) : Serializable
