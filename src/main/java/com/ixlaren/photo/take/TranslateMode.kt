/*
 * Two translation directions, each with a lowercase string value; fromValue maps null or unknown
 * strings to null.
 */
package com.ixlaren.photo.take

enum class TranslateMode(val value: String) {
    CN_EN("cn_en"),
    EN_CN("en_cn"),
    ;

    companion object {
        fun fromValue(value: String?): TranslateMode? {
            return when (value) {
                "cn_en" -> CN_EN
                "en_cn" -> EN_CN
                else -> null
            }
        }
    }
}
