/*
 * Rotation state codes 0 to 3, which Gson writes as the decimal string of each value.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RotateState(val value: Int) {
  /**
   * 正常, 无需旋转
   */
  @SerializedName("0")
  ROTATE_0(0),  // 顺时针 0 度

  /**
   * 顺时针旋转 90 度
   */
  @SerializedName("1")
  ROTATE_HEAD_LEFT(1),

  /**
   * 顺时针旋转 180 度
   */
  @SerializedName("2")
  ROTATE_180(2),

  /**
   * 逆时针旋转 90 度
   */
  @SerializedName("3")
  ROTATE_HEAD_RIGHT(3);

  companion object {
    /**
     * findByValue(1) gives ROTATE_HEAD_LEFT; a code such as 4 or -1 gives null.
     */
    @JvmStatic
    fun findByValue(value: Int) = RotateState.values().firstOrNull { it.value == value }
  }
}
