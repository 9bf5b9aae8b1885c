/*
 * Study record type codes 0 to 11, one for each feature: detection, homework correction, live
 * tutoring, essay, handwriting erase, math practice, Chinese and English writing, picture
 * translation, general vision, and question paper.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StudyRecordTypeV2(val value: Int) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    Detection(1),   //学习记录 点题笔 枚举

    @SerializedName("2")
    HomeworkCorrection(2), // 作业批改

    @SerializedName("3")
    LiveTutor(3), //直播辅导

    @SerializedName("4")
    Essay(4),

    @SerializedName("5")
    HandwriteErase(5), //手迹擦除

    @SerializedName("6")
    MathPractice(6), //数学练习

    @SerializedName("7")
    ChineseWriting(7), //自动批改

    @SerializedName("8")
    EnglishWriting(8), //自动批改

    @SerializedName("9")
    PicTranslate(9), //图片翻译

    @SerializedName("10")
    GeneralVision(10), //计算机视觉

    @SerializedName("11")
    QuestionPaper(11),
    ;

    companion object {
        /**
         * Returns the constant with the equal value, or null past 11; every Gson name equals its
         * value, so JSON and int lookups agree.
         */
        @JvmStatic
        fun findByValue(value: Int) = StudyRecordTypeV2.values().firstOrNull { it.value == value }
    }
}
