/*
 * Gathers the data used to show a teacher: a Long id, text fields, two Image objects, several
 * further String fields and a list of LessonTeacherSticker entries.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is non-null and has no default, so building one in Kotlin requires all eleven
 * values.
 */
data class TeacherInfo (
    @SerializedName("teacher_id")
    var teacherId: Long,
    @SerializedName("nick_name")
    var nickName: String,
    @SerializedName("avatar")
    var avatar: Image,
    @SerializedName("tags")
    var tags: List<String>,
    @SerializedName("bust")
    var bust: Image,
    @SerializedName("teacher_number")
    var teacherNumber: String,
    @SerializedName("like_img")
    var likeImg: String,
    @SerializedName("dislike_img")
    var dislikeImg: String,
    @SerializedName("panel_img")
    var panelImg: String,
    @SerializedName("question_ask_img")
    var questionAskImg: String,
    @SerializedName("lesson_teacher_stickers")
    var lessonTeacherStickers: List<LessonTeacherSticker>,
) : Serializable
