/*
 * Enumerates knowledge-point levels by integer code; Gson uses the SerializedName strings in JSON,
 * while fromValue maps a raw integer back and returns null outside 0 to 2.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/** 知识点层级 */
@RpcKeep
enum class KnowledgeLevel(val value: Int) {
  /** 未知 */
  @SerializedName("0")
  Unknown(0),
  /** 末端知识点 */
  @SerializedName("1")
  Leaf(1),
  /** 章节 */
  @SerializedName("2")
  Chapter(2);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    fun fromValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> Leaf
      2 -> Chapter
      else -> null
    }
  }
}
