/*
 * Writes three quote fields into the given JSON params, then sends the params with the stored
 * payload through the input bar.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.im.input.InputPayload
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionInputBar
import org.json.JSONObject

/**
 * 引用字段设置器，用于在JSON对象中添加引用相关信息
 */
class QuoteFieldsSenderSetter(
  private val quoteState: String?,
  private val quoteContent: String?,
  private val quoteFrom: String?,
  private val payload: InputPayload
) : (JSONObject) -> Unit {
  override fun invoke(params: JSONObject) {
    // In org.json, putting a null value removes the key, so null quote fields are absent.
    params.put("quote_state", quoteState)
    params.put("quote_content", quoteContent)
    params.put("quote_from", quoteFrom)
    // The fields are written first so that this send carries them.
    ChatSolutionInputBar.sendWithQuote(params, payload)
  }
}
