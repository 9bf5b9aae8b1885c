/*
 * Gson-mapped record of one picture translation: source and result image URLs, submit timestamp, a
 * pass flag and a message to show. It holds results both as a list of TranslateResult items and as
 * one VlmTranslateResult, tagged with the PicTranslateType used.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * picTranslateId shares the pic_translate_id JSON key with PicTranslateRequest.
 */
data class PicTranslateDetail (
    @SerializedName("result_img_url")
    var resultImgUrl: String,
    @SerializedName("submit_time")
    var submitTime: Long, // 时间戳
    @SerializedName("cqc_pass")
    var cqcPass: Boolean,
    @SerializedName("pic_translate_id")
    var picTranslateId: Long, // 翻译id
    @SerializedName("img_url")
    var imgUrl: String,
    @SerializedName("show_msg")
    var showMsg: String,
    @SerializedName("translate_result")
    var translateResult: List<TranslateResult>,
    @SerializedName("vlm_translate_result")
    var vlmTranslateResult: VlmTranslateResult,
    @SerializedName("translate_type")
    var translateType: PicTranslateType,
): Serializable
