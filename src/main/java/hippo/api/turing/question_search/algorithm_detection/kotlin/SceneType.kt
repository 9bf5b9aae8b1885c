/*
 * Enumerates request scenes by Int code, grouped by hundreds into 1xx, 2xx and 3xx blocks plus a
 * default 0; Gson names each constant by its code text, and findByValue maps a received Int back.
 * Adding a scene takes both a constant and a matching branch in findByValue; with only the
 * constant, the code still serializes, but findByValue returns null for it.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SceneType (val value: Int) {
    /**
     * 默认场景
     */
    @SerializedName("0") Default(0),


    /** 	    * 豆包教育机拍场景
     */
    @SerializedName("101") Doubao_Education_Camera_Qa(101),

    /** 	    * 豆包通用机拍直出
     */
    @SerializedName("102") Doubao_General_Camera_Tab_Qa(102),

    /** 	    * 豆包通用机拍意图识别小学生题目
     */
    @SerializedName("103") Doubao_General_Camera_Intent_Recognition_Education_Qa(103),

    /** 	    * 豆包教育机拍作文批改场景
     */
    @SerializedName("104") Doubao_Education_Camera_Essay_Correction(104),

    /** 	    * 豆包教育机拍口算场景
     */
    @SerializedName("105") Doubao_Education_Camera_Mental_Calculations(105),

    /** 	    * 河马拍照场景
     */
    @SerializedName("201") Hippo_Photo_Qa(201),

    /** 	    * 河马拍题录错场景
     */
    @SerializedName("202") Hippo_Record_Error(202),

    /** 	    * 河马拍题作业矫正
     */
    @SerializedName("203") Hippo_Homework_Correction(203),

    /** 	    * 河马智能阅卷
     */
    @SerializedName("204") Hippo_Essay_Correction(204),

    /** 	    * 中文作文批改
     */
    @SerializedName("205") Hippo_Chinese_Essay_Writing(205),

    /** 	    * 河马相似题
     */
    @SerializedName("206") Hippo_Similar_Question(206),

    /** 	    * 河马通用视觉能力
     */
    @SerializedName("207") Hippo_General_Vision(207),

    /** 	    * 河马相似题2.0
     */
    @SerializedName("211") Hippo_Similar_Question_V2(211),

    /** 	    * 错题本详情页
     */
    @SerializedName("212") Hippo_Wrong_Question_Detail(212),

    /** 	    * 矫正错误原因
     */
    @SerializedName("213") Hippo_Correct_Error_Reason(213),

    /** 	    * 河马直播答疑tab
     */
    @SerializedName("214") Hippo_Live_Tutor_Tab(214),

    /**
     * This code and 221 carry no description comment, and the codes 215 to 219 before it are
     * unused.
     */
    @SerializedName("220") Hippo_Question_Paper(220),

    /**
     * Last code of the 2xx block; every code between 222 and 300 is unlisted.
     */
    @SerializedName("221") Hippo_Exercise_Item_Detail(221),

    /** 	    * 猫象拍照场景
     */
    @SerializedName("301") Maoxiang_General_Camera_Qa(301);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): SceneType? {
            return when(value) {
                // Only an exact 0 yields Default; unlisted codes give null, not Default.
                0 -> Default
                101 -> Doubao_Education_Camera_Qa
                102 -> Doubao_General_Camera_Tab_Qa
                103 -> Doubao_General_Camera_Intent_Recognition_Education_Qa
                104 -> Doubao_Education_Camera_Essay_Correction
                105 -> Doubao_Education_Camera_Mental_Calculations
                201 -> Hippo_Photo_Qa
                202 -> Hippo_Record_Error
                203 -> Hippo_Homework_Correction
                204 -> Hippo_Essay_Correction
                205 -> Hippo_Chinese_Essay_Writing
                206 -> Hippo_Similar_Question
                207 -> Hippo_General_Vision
                211 -> Hippo_Similar_Question_V2
                212 -> Hippo_Wrong_Question_Detail
                213 -> Hippo_Correct_Error_Reason
                214 -> Hippo_Live_Tutor_Tab
                220 -> Hippo_Question_Paper
                221 -> Hippo_Exercise_Item_Detail
                // The 3xx block holds this single code, so findByValue(302) returns null.
                301 -> Maoxiang_General_Camera_Qa
                else -> null
            }
        }
    }
}
