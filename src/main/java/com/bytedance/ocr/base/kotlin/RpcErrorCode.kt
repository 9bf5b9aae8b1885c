/*
 * Enumerates result codes for an OCR call, where 0 marks success and the thousands digit groups
 * constants whose names share a prefix. Gson maps each constant to and from the string of its code
 * through @SerializedName. The companion converts a received integer back to a constant. A code
 * with no constant yields null rather than an exception.
 */
package com.bytedance.ocr.base.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RpcErrorCode(val value: Int) {
    /**
     * Succeed is the only constant with code 0; every other code is at least 1001.
     */
    @SerializedName("0")
    Succeed(0),
    @SerializedName("1001")
    LineDetection_img_err(1001),
    @SerializedName("1002")
    LineDetection_proc_err(1002),
    @SerializedName("1003")
    LineDetection_bernard_err(1003),
    @SerializedName("2001")
    LineRecog_img_err(2001),
    @SerializedName("2002")
    LineRecog_proc_err(2002),
    @SerializedName("2003")
    LineRecog_bernard_err(2003),
    @SerializedName("2004")
    LineRecog_resource_insufficient(2004),
    @SerializedName("3001")
    FormulaDetection_img_err(3001),
    @SerializedName("3002")
    FormulaDetection_proc_err(3002),
    @SerializedName("3003")
    FormulaDetection_bernard_err(3003),
    @SerializedName("4001")
    FormulaRecog_img_err(4001),
    @SerializedName("4002")
    FormulaRecog_proc_err(4002),
    @SerializedName("4003")
    FormulaRecog_bernard_err(4003),
    @SerializedName("9001")
    Ocr_req_err(9001),
    @SerializedName("9002")
    Ocr_use_linedetection_err(9002),
    @SerializedName("9003")
    Ocr_use_linerecog_err(9003),
    @SerializedName("9004")
    Ocr_use_formuladetection_err(9004),
    @SerializedName("9005")
    Ocr_use_formularecog_err(9005),
    @SerializedName("9006")
    Ocr_line_detect_sd_err(9006),
    @SerializedName("9007")
    Ocr_formula_detect_sd_err(9007),
    @SerializedName("9008")
    Ocr_line_recog_sd_err(9008),
    @SerializedName("9009")
    Ocr_formula_recog_sd_err(9009),
    @SerializedName("9999")
    Ocr_exec_err(9999),
    /**
     * Declared last although 1604 lies between the 1xxx and 2xxx groups; codes are unique, so
     * declaration order does not change what the lookups return.
     */
    @SerializedName("1604")
    Ocr_qps_err(1604),;

    /**
     * findByValue only delegates to fromValue, so a change to matching belongs in fromValue alone;
     * for example, findByValue(1604) returns Ocr_qps_err and findByValue(5000) returns null.
     */
    companion object {
        /**
         * 根据 value 值查找匹配的枚举值
         * 如果没有找到匹配值，返回 null
         */
        @JvmStatic
        fun findByValue(value: Int): RpcErrorCode? = fromValue(value)

        /**
         * 根据 value 值查找匹配的枚举值
         * 如果没有找到匹配值，返回 null
         */
        fun fromValue(value: Int): RpcErrorCode? = values().find { it.value == value }
    }
}
