/*
 * Rewrites an outer link whose url query parameter holds a nested link, tagging the nested link
 * and writing it back in.
 */
package com.jalmeria.study

import android.net.Uri
import com.bytedance.edu.tutor.net.addParam

// 给内层 url 参数添加 entry_source=study_homepage 参数
fun String?.appendEntrySourceToUrl(): String {
    // Null or empty input yields an empty string.
    if (isNullOrEmpty()) return ""
    val studyHouseParse = Uri.parse(this)
    val targetUrl: String? = studyHouseParse.getQueryParameter("url").takeIf { !it.isNullOrEmpty() }
    return targetUrl?.let {
        val parse = Uri.parse(targetUrl)
        studyHouseParse
            .addParam(
                "url" to parse.addParam("entry_source" to "study_homepage")
                    .toString()
            )
            .toString()
    } ?: this
}
