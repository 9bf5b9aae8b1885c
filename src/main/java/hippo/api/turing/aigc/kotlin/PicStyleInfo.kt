/*
 * Pairs a picture style id with the name shown for that style, both read from snake_case JSON keys
 * by Gson.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PicStyleInfo (
    /**
     * 图片风格id
     */
    @SerializedName("pic_style_id")
    var picStyleId : Long? = null,
    /**
     * 风格展示名称
     */
    @SerializedName("pic_style_show_name")
    var picStyleShowName : String? = null,
) : Serializable{}
