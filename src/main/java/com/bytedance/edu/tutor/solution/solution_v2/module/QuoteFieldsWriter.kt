/*
 * Writes the quote state, content and source held in three Ref holders into a tracking JSONObject
 * under quote_state, quote_content and quote_from.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * 将引用相关字段写入埋点 JSONObject
 */
internal class QuoteFieldsWriter(
    private val quoteState: Ref.ObjectRef<String>,
    private val quoteContent: Ref.ObjectRef<String>,
    private val quoteFrom: Ref.ObjectRef<String>
) : (JSONObject) -> Unit {
    /**
     * Each element is read when the writer is invoked, not when it is built, so the holders must
     * be filled before the tracker calls it.
     */
    override fun invoke(json: JSONObject) {
        json.put("quote_state", quoteState.element)
        json.put("quote_content", quoteContent.element)
        json.put("quote_from", quoteFrom.element)
    }
}
