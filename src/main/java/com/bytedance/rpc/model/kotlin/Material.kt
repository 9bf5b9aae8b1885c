/*
 * Holds one material record as Gson reads it from or writes it to JSON, with each property bound
 * to its snake_case key by SerializedName. Every property is a var, so an instance can be updated
 * in place, and the class implements Serializable.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Grade
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Constructor arguments without defaults, such as materialId, status, tags and wordCount, must be
 * supplied, while the nullable ones default to null. Java serialization of an instance succeeds
 * only if Image, Department, Grade, MaterialStatus and MaterialStyleType are serializable as well.
 */
data class Material(
    @SerializedName("material_id") var materialId: Long,
    @SerializedName("title") var title: String? = null,
    @SerializedName("content") var content: String? = null,
    @SerializedName("group_id") var groupId: Long? = null,
    @SerializedName("publish_date") var publishDate: String? = null,
    @SerializedName("status") var status: MaterialStatus,
    // 是否为会员素材
    @SerializedName("is_premium") var isPremium: Boolean,
    // 素材样式类型
    @SerializedName("material_style_type") var materialStyleType: MaterialStyleType,
    @SerializedName("tags") var tags: List<List<String>>,
    // 原图
    @SerializedName("raw_image") var rawImage: Image? = null,
    // 封面图
    @SerializedName("cover_image") var coverImage: Image? = null,
    @SerializedName("bg_image") var bgImage: Image? = null,
    @SerializedName("department") var department: List<Department>? = null,
    @SerializedName("grade") var grade: List<Grade>? = null,
    @SerializedName("key_words") var keyWords: List<String>? = null,
    @SerializedName("word_count") var wordCount: Long,
    @SerializedName("writing_method") var writingMethod: List<String>,
    @SerializedName("writing_style") var writingStyle: List<String>,
    // 素材是否已标记
    @SerializedName("is_marked") var isMarked: Boolean
) : Serializable
