/*
 * Enumerates lesson review statuses, from draft through external and internal review, recheck,
 * speaker confirmation and cqc modification, by integer codes 0 to 10 serialized as SerializedName
 * strings.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LessonStatus(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Draft(1),
  @SerializedName("2")
  ReviewRequired(2),
  @SerializedName("3")
  ReviewPass(3),
  @SerializedName("4")
  ReviewReject(4),
  @SerializedName("5")
  Disable(5),
  /** 内部审核 */
  @SerializedName("6")
  InternalReviewRequired(6),
  /** 内部修改 */
  @SerializedName("7")
  InternalModifyRequired(7),
  /** 复查 */
  @SerializedName("8")
  RecheckRequired(8),
  /** 讲者确认 */
  @SerializedName("9")
  SpeakerConfirm(9),
  /** cqc修改 */
  @SerializedName("10")
  CqcModifyRequired(10);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    /**
     * Maps codes with explicit branches, so 6 gives InternalReviewRequired and 10 gives
     * CqcModifyRequired. Code 11 or any negative value returns null rather than Unknown.
     */
    fun fromValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> Draft
      2 -> ReviewRequired
      3 -> ReviewPass
      4 -> ReviewReject
      5 -> Disable
      6 -> InternalReviewRequired
      7 -> InternalModifyRequired
      8 -> RecheckRequired
      9 -> SpeakerConfirm
      10 -> CqcModifyRequired
      else -> null
    }
  }
}
