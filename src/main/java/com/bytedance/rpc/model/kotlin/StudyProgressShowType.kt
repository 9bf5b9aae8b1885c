/*
 * Progress display codes: 1 for a study map, 2 for a progress table, and 0 for unknown.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StudyProgressShowType(val value: Int) {
    @SerializedName("0")
    UNKNOW(0),

    @SerializedName("1")
    STUDYMAP(1), //学习地图

    @SerializedName("2")
    PROGRESSLIST(2), //进度展示表格
    ;

    companion object {
        /**
         * Unmatched codes return null instead of UNKNOW.
         */
        @JvmStatic
        fun findByValue(value: Int) =
            StudyProgressShowType.values().firstOrNull { it.value == value }
    }

}
