/*
 * Holds the descriptive record of one essay, mapped to snake_case JSON keys by Gson annotations
 * and Serializable for Java serialization. The fields up to essayStatus describe the essay itself,
 * and those after the extension marker carry display names for the grade, version and unit values.
 */
package hippo.service.common.sync_essay_common.kotlin

import hippo.api.turing.essay_correct.kotlin.EssayStatus
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Required fields have no default, so every constructor call must supply the ids, title, creation
 * time, creator, status and the four display names, while the images, theme and update time
 * default to null.
 */
data class EssayBasicInfo(
    @SerializedName("essay_id") //essay唯一Id
    var essayId: Long,
    @SerializedName("grade_val") //essay所属年级value
    var gradeVal: Long,
    @SerializedName("version_val") //essay对应课文教材版本value
    var versionVal: Long,
    @SerializedName("unit_val") //essay对应单元value
    var unitVal: Long,
    @SerializedName("cover_image") //essay课文原版封面图
    var coverImage: ImageResource? = null,
    @SerializedName("icon_image") //essay课文原版icon图
    var iconImage: ImageResource? = null,
    @SerializedName("essay_title") //essay课文原版标题
    var essayTitle: String,
    @SerializedName("theme_image") //essay课文原版配图
    var themeImage: ImageResource? = null,
    @SerializedName("essay_theme") //essay课文原版作文题目
    var essayTheme: String? = null,
    @SerializedName("create_time") //创建时间
    var createTime: Long,
    @SerializedName("update_time") //更新时间
    var updateTime: Long? = null,
    @SerializedName("creator_id") //创建人id
    var creatorId: String,
    @SerializedName("essay_status") //Essay状态
    var essayStatus: EssayStatus,
    //扩展 -------
    @SerializedName("grade_name") //年级
    var gradeName: String,
    @SerializedName("version_name") //课文版本
    var versionName: String,
    @SerializedName("unit_prefix") //单元前缀
    var unitPrefix: String,
    @SerializedName("unit_title") //单元标题
    var unitTitle: String
) : Serializable
