package hippo.api.ai_tutor.rec_card.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.faq.kotlin.FAQ
import hippo.api.ai_tutor.faq.kotlin.Wiki

import java.io.Serializable

import pony.api.lesson.learn_param.kotlin.LessonLearnParam

/**
 * 获取推荐卡片资源
 */
data class GetRecCardDataRequest(
        @SerializedName("biz_params")
        var bizParams: BizParams,
        @SerializedName("rec_scene")
        var recScene: RecScene,
        @SerializedName("lesson_learn_param")
        var lessonLearnParam: LessonLearnParam? = null,
        @SerializedName("faq_list")
        var faqList: List<FAQ>? = null,
        @SerializedName("wiki_list")
        var wikiList: List<Wiki>? = null
) : Serializable
