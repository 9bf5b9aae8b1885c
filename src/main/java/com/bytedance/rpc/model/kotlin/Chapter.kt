/*
 * Gson-mapped, Serializable chapter record that pairs an id and name with the list of Lesson
 * objects read from the "lessons" key.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Chapter(
        @SerializedName("chapter_id")
        var chapterId: Long,
        @SerializedName("chapter_name")
        var chapterName: String,
        @SerializedName("lessons")
        var lessons: List<Lesson>
) : Serializable
