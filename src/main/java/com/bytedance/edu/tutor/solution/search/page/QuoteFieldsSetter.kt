/*
 * Adds the three quote fields to the given JSON params without sending them, and null values leave
 * those keys out.
 */
package com.bytedance.edu.tutor.solution.search.page

import org.json.JSONObject

/**
 * 引用字段设置器，用于在 JSON 对象中添加引用相关信息
 */
class QuoteFieldsSetter(
  private val quoteState: String?,
  private val quoteContent: String?,
  private val quoteFrom: String?
) : (JSONObject) -> Unit {
  override fun invoke(params: JSONObject) {
    params.put("quote_state", quoteState)
    params.put("quote_content", quoteContent)
    params.put("quote_from", quoteFrom)
  }
}
