/*
 * Enumerates constellation codes 0 to 12; Gson uses the SerializedName strings and findByValue
 * converts an int code back, so a new constant needs its annotation, constructor value and branch
 * to match.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 星座类型
 */
@RpcKeep
enum class ConstellationType(val value: Int) {
    /**
     * Code 0 is a real constant, so findByValue(0) returns Unknown, not null.
     */
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    BaiYang(1),
    @SerializedName("2")
    JinNiu(2),
    @SerializedName("3")
    ShuangZi(3),
    @SerializedName("4")
    JuXie(4),
    @SerializedName("5")
    ShiZi(5),
    @SerializedName("6")
    ChuNv(6),
    @SerializedName("7")
    TianCheng(7),
    @SerializedName("8")
    TianXie(8),
    @SerializedName("9")
    SheShou(9),
    @SerializedName("10")
    MoJie(10),
    @SerializedName("11")
    ShuiPing(11),
    @SerializedName("12")
    ShuangYu(12);

    companion object {
        /**
         * Codes 1 through 12 map one to one onto the twelve named constants; 13 or above gives
         * null.
         */
        @JvmStatic
        fun findByValue(value: Int): ConstellationType? =
            when (value) {
                0 -> Unknown
                1 -> BaiYang
                2 -> JinNiu
                3 -> ShuangZi
                4 -> JuXie
                5 -> ShiZi
                6 -> ChuNv
                7 -> TianCheng
                8 -> TianXie
                9 -> SheShou
                10 -> MoJie
                11 -> ShuiPing
                12 -> ShuangYu
                else -> null
            }
    }
}
