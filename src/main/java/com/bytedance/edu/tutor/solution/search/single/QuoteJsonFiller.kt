/*
 * Writes three quote fields into a JSON object from shared mutable refs, reading each ref at call
 * time so that later changes to them are picked up.
 */
package com.bytedance.edu.tutor.solution.search.single

import kotlin.jvm.internal.Ref
import org.json.JSONObject

private class QuoteJsonFiller(
  private val quoteState: Ref.ObjectRef<String>,
  private val quoteContent: Ref.ObjectRef<String?>,
  private val quoteFrom: Ref.ObjectRef<String?>
) : (JSONObject) -> Unit {
  override fun invoke(p1: JSONObject) = fillQuoteFields(p1)

  private fun fillQuoteFields(p1: JSONObject) {
    p1.put("quote_state", quoteState.element)
    // JSONObject.put with a null value removes the key, so a null content or source leaves that
    // field out of the JSON.
    p1.put("quote_content", quoteContent.element)
    p1.put("quote_from", quoteFrom.element)
  }
}
