/*
 * Writes the three quote fields into a tracking JSONObject, then lets
 * ChatSolutionChatInputBarV3.fillClickInfo add click details taken from a PlaceholderOption.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionChatInputBarV3
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * 将引用字段和 PlaceholderOption 写入埋点 JSONObject
 */
internal class QuoteFieldsWriterWithPlaceholder(
    private val quoteState: Ref.ObjectRef<String>,
    private val quoteContent: Ref.ObjectRef<String>,
    private val quoteFrom: Ref.ObjectRef<String>,
    private val placeholderOption: PlaceholderOption?
) : (JSONObject) -> Unit {
    /**
     * The quote keys are written first, so if fillClickInfo puts any of the same keys, its values
     * replace the quote ones. placeholderOption is passed through even when it is null.
     */
    override fun invoke(json: JSONObject) {
        json.put("quote_state", quoteState.element)
        json.put("quote_content", quoteContent.element)
        json.put("quote_from", quoteFrom.element)
        ChatSolutionChatInputBarV3.fillClickInfo(json, placeholderOption)
    }
}
