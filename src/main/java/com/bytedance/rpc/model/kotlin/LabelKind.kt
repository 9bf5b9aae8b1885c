/*
 * Enumerates label kinds: inaccurate question, helpful, unhelpful, better, similar or worse. Each
 * has an integer code that Gson writes as the matching SerializedName string.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LabelKind(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  QuestionInaccurate(1),
  @SerializedName("2")
  Helpful(2),
  @SerializedName("3")
  Unhelpful(3),
  @SerializedName("4")
  Better(4),
  @SerializedName("5")
  Similar(5),
  @SerializedName("6")
  Worse(6);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    /**
     * Returns null rather than Unknown for codes outside 0 to 6; 7, for example, yields null.
     */
    fun fromValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> QuestionInaccurate
      2 -> Helpful
      3 -> Unhelpful
      4 -> Better
      5 -> Similar
      6 -> Worse
      else -> null
    }
  }
}
