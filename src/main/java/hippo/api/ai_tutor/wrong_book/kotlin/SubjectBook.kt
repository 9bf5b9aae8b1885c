/*
 * Holds one subject's book entry as exchanged over JSON, with each field mapped by Gson to the key
 * in its annotation.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isSupportKnowledgePointDisplay is the only required constructor parameter; every other field is
 * nullable and defaults to null.
 */
data class SubjectBook(
    // 学科信息
    @SerializedName("subject")
    var subject: Subject? = null, // @gotags: json:"subject"
    // 封面图片
    @SerializedName("cover_image")
    var coverImage: CoverImage? = null, // @gotags: json:"cover_image"
    // 默认封面图片
    @SerializedName("default_cover_image")
    var defaultCoverImage: CoverImage? = null, // @gotags: json:"default_cover_image"
    // 题目数量
    @SerializedName("question_num")
    var questionNum: Int? = null, // @gotags: json:"question_num"
    // 是否支持知识点展示
    @SerializedName("is_support_knowledge_point_display")
    var isSupportKnowledgePointDisplay: Boolean, // @gotags: json:"is_support_knowledge_point_display"
    ) : Serializable
