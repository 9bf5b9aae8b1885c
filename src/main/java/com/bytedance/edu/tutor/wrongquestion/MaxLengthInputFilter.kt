/*
 * Strips spaces, carriage returns and line feeds from inserted text and keeps the trimmed field
 * length within maxLength, cutting the insert down to what still fits.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.text.InputFilter
import android.text.Spanned

// 输入标签名字数量过滤器
internal class MaxLengthInputFilter(private val maxLength: Int) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        return if (source == null) null else {
            val safeSrc = source.toString().replace("\n", "").replace("\r", "")
                .replace(" ", "") // 过滤掉空格、回车、换行
            val currString = dest?.toString() ?: ""
            val curr = (currString.substring(0, dstart) + safeSrc + currString.substring(dend))
                .trim()
            // With maxLength 5, dest "abc" and the source "d e" inserted at 3, safeSrc becomes
            // "de", so curr is "abcde" with length 5 and passes. Had the source been "def", curr
            // would be 6 long, base 3 and delta 2, and "de" would be kept.
            if (curr.length > maxLength) {
                val base = (currString.substring(0, dstart) + currString.substring(dend)).trim().length
                val delta = maxLength - base
                return if (delta > 0) safeSrc.take(delta) else ""
            } else {
                // Returning null tells the framework to keep the source unchanged; the stripped
                // text is returned only when characters were removed.
                if (safeSrc != source.toString()) safeSrc else null
            }
        }
    }
}
