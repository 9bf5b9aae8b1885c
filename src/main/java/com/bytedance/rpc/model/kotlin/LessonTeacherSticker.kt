package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 课级教师贴纸
 */
data class LessonTeacherSticker(
    /**
     * Usage scene type
     */
    @SerializedName("use_scene")
    var useScene: TeacherStickerUseSceneType,
    /**
     * Sticker type
     */
    @SerializedName("sticker_type")
    var stickerType: TeacherStickerType,
    /**
     * Sticker resources
     */
    @SerializedName("sticker_resources")
    var stickerResources: List<TeacherStickerResource>
) : Serializable {
}
