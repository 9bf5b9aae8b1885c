/*
 * Filters chat and detection wiki data into WikiEntry lists and builds the URL opened when a wiki
 * entry is clicked. buildWikiUrl takes the entry's schema and gathers click trace fields plus
 * whatever the AppLogParams component leaves in its params. It keeps only allowlisted keys and
 * writes them into the schema's query string through appendParams. No state is kept between calls.
 */
package com.bytedance.edu.tutor.question.action

import android.net.Uri
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.applog.AppLogParams
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.json.merge
import com.bytedance.edu.tutor.question.WikiEntry
import com.bytedance.edu.tutor.question.WikiEntryItem
import com.bytedance.edu.tutor.track.TraceAction
import com.bytedance.ies.bullet.prefetch.JsonUtils
import hippo.message.ai_tutor_im.message.kotlin.Wiki
import org.json.JSONObject
import hippo.api.turing.question_search.detection.kotlin.Wiki as DetectionWiki

/**
 * 搜题WIKI内容模块
 */
object WikiUrlBuilder {
    /**
     * Only these keys from the merged event log reach the wiki URL; filterParams drops every other
     * tracking field.
     */
    private val allowedParamKeys = arrayOf(
        "page_name", "sub_page_name", "enter_mode", "item_type",
        "wiki_id", "query_id", "search_type", "search_num", "search_id", "question_type",
        "item_id", "photo_search_result_id", "photo_search_subject", "photo_search_grade",
        "approve_answer", "button_type", "robot_id", "conversation_id", "uuid", "message_id",
        "msg_type", "msg_intend", "msg_sub_type"
    )

    // 支持两种解析格式的Wiki数据，自动过滤掉非法数据
    // 1. wiki的id不能为负数
    // 2. 对于wiki的title, 不能为空
    fun convertWikis(wikis: List<Wiki>?): List<WikiEntry>? {
        // An input whose entries all fail the checks yields null rather than an empty list, the
        // same as a null input.
        return wikis?.mapNotNull { if (it.id >= 0 && !it.title.isNullOrEmpty()) WikiEntry.fromMessageWiki(it) else null }
            ?.takeIf { it.isNotEmpty() }
    }

    /**
     * Applies the same id and title checks to detection wikis.
     */
    fun convertDetectionWikis(wikis: List<DetectionWiki>?): List<WikiEntry>? {
        return wikis?.mapNotNull { if (it.id >= 0 && !it.title.isNullOrEmpty()) WikiEntry.fromDetectionWiki(it) else null }
            ?.takeIf { it.isNotEmpty() }
    }

    fun buildWikiUrl(wiki: WikiEntryItem, activity: FragmentActivity): String {
        var data = ""
        wiki.let {
            val schema = it.wiki.schema
            // This return leaves buildWikiUrl itself, so a missing or empty schema gives an empty
            // string and no click event is reported.
            if (schema.isNullOrEmpty()) return ""
            val params = JSONObject()
            val trace = it.wikiTrace?.toJson(TraceAction.Click) ?: JSONObject()
            ComponentLookup.findComponent(
                AppLogParams::class.java
            )?.reportEvent(TraceAction.Click.actionName, trace, params, activity)
            // params starts empty and is passed to reportEvent, and whatever it holds afterward is
            // merged with the trace before filtering.
            val eventLog = trace.merge(params)
            val eventLogParams = JsonUtils.toMap(eventLog)
            val validParams = filterParams(eventLogParams)
            val uri = Uri.parse(schema)
            val linkInfo = appendParams(uri, validParams)

            data = linkInfo.toString()

        }

        return data
    }

    private fun appendParams(uri: Uri, params: Map<String, String>?): Uri {
        // With nothing to add, the original URI is returned unchanged, empty query values
        // included.
        if (params.isNullOrEmpty()) return uri
        val originParams = ArrayMap<String, String>()
        uri.queryParameterNames.forEach { key ->
            uri.getQueryParameter(key)?.takeIf { it.isNotEmpty() }?.let { originParams[key] = it }
        }
        originParams.putAll(params)
        val keyList = originParams.keys.toList()
        val builder = Uri.Builder().scheme(uri.scheme).authority(uri.authority).path(uri.path)
            .fragment(uri.fragment)
        keyList.forEach { key -> builder.appendQueryParameter(key, originParams[key]) }
        return builder.build()
    }

    private fun filterParams(orig: Map<String, String>): Map<String, String> {
        return orig.filterKeys { allowedParamKeys.contains(it) }
    }
}
