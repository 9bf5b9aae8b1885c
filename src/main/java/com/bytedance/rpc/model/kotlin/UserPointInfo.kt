/*
 * Carries the display data for one learning point, mapped from JSON by Gson: images, titles, type,
 * duration, learning status and a schema string.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so any key missing from the JSON leaves that
 * field null.
 */
data class UserPointInfo(
        @SerializedName("id") var id: Long? = null,
        @SerializedName("main_img") var mainImg: Image? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("sub_title") var subTitle: String? = null,
        @SerializedName("point_type") var pointType: PointType? = null,
        @SerializedName("duration") var duration: String? = null,
        @SerializedName("learn_status") var learnStatus: LearnStatus? = null,
        @SerializedName("representative_work_imgs") var representativeWorkImgs: List<Image>? = null,
        @SerializedName("schema") var schema: String? = null
): Serializable
