/*
 * Describes a lesson by id, level, type and title, and places it by unit and lesson index.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All six fields are non-null with no defaults, so each must be passed.
 */
data class ApiLessonBasic(
    @SerializedName("lesson_id")
    var lessonId: String,
    @SerializedName("level")
    var level: String,
    @SerializedName("lesson_type")
    var lessonType: String,
    @SerializedName("unit_index")
    var unitIndex: Int,
    @SerializedName("lesson_index")
    var lessonIndex: Int,
    @SerializedName("title")
    var title: String
) : Serializable
