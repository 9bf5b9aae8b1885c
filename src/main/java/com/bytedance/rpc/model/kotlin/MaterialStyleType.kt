/*
 * Links each material style to the codes 1 to 3. Gson writes a constant as its code string, and
 * findByValue maps a raw integer back to a constant, or to null outside that range.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 *素材类型
 */
@RpcKeep
enum class MaterialStyleType{

    /**
     * MODEL=1
     * 范文
     */
    @SerializedName("1")
    Model(1),
    /**
     * SENTENCE=2
     *好句佳段
     */
    @SerializedName("2")
    Sentence(2),
    /**
     * PARAGRAPH=3
     *生活素材
     */
    @SerializedName("3")
    Paragraph(3);


    val value: Int

    /**
     * Each constant's value is set here once, from the argument in its entry.
     */
    constructor(value: Int) {
        this.value = value
    }

    companion object{

        @JvmStatic
        fun findByValue(value: Int): MaterialStyleType?{
            return when(value){
                1 -> Model
                2 -> Sentence
                3 -> Paragraph
                else -> null
            }
        }
    }

}
