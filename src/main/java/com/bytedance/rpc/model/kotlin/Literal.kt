/*
 * Enumerates three matching modes, LiteralOr 0, NotLiteralOr 1 and MustAll 2; with no Unknown
 * constant, a null from fromValue is the only sign of another code.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Literal(val value: Int) {
  @SerializedName("0")
  LiteralOr(0),
  @SerializedName("1")
  NotLiteralOr(1),
  @SerializedName("2")
  MustAll(2);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    fun fromValue(value: Int) = when (value) {
      0 -> LiteralOr
      1 -> NotLiteralOr
      2 -> MustAll
      else -> null
    }
  }
}
