/*
 * Links each material kind to the codes 0 to 4. Gson writes a constant as its code string, and
 * findByValue maps a raw integer back to a constant.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 素材类型
 */
@RpcKeep
enum class MaterialType(val value: Int) {
    /**
     * Unknown=0
     * 未知
     */
    @SerializedName("0")
    Unknown(0),
    /**
     * Text=1
     * 文本
     */
    @SerializedName("1")
    Text(1),
    /**
     * Image=2
     * 图片
     */
    @SerializedName("2")
    Image(2),
    /**
     * Audio=3
     * 音频
     */
    @SerializedName("3")
    Audio(3),
    /**
     * Video=4
     * 视频
     */
    @SerializedName("4")
    Video(4);

    companion object {

        @JvmStatic
        fun findByValue(value: Int): MaterialType? {
            // Code 0 returns Unknown, which is a real constant, while codes such as 5 or -1 return
            // null, so there are two different "no type" results.
            return when (value) {
                0 -> Unknown
                1 -> Text
                2 -> Image
                3 -> Audio
                4 -> Video
                else -> null
            }
        }
    }
}
