/*
 * Holds the arguments for the similar question page: a list passed as one string, a position in
 * that list, source search and result ids, the entry source, a wrong-question flag, the exercise
 * type and optional extra parameters. Gson maps JSON keys through the snake_case names, and the
 * map is read from "extra_params" here rather than "schema_extra_params". Only the map is
 * nullable, so it alone is written to the parcel behind a presence flag. equals and hashCode cover
 * all eight fields.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

/**
 * index picks an entry within similarList; the defaults give the empty list "[]" with index 0.
 */
data class SimilarQuestionActivitySchemaModel(@SerializedName("similar_list") val similarList: String = "[]",
                                              @SerializedName("index") val index: Int = 0, // 列表中的题目下标
                                              @SerializedName("from_search_id") val fromSearchId: Long = 0L,
                                              @SerializedName("from_result_id") val fromResultId: Long = 0L,
                                              @SerializedName("enter_from") val enterFrom: String = "", // 从哪里进入
                                              @SerializedName("from_wrong_question") val fromWrongQuestion: Boolean = false,
                                              @SerializedName("exercise_type") val exerciseType: String = "",
                                              @SerializedName("extra_params") var schemaExtraParams: Map<String, String>? = null // schema 额外参数
) : Parcelable, RomaModel {
  /**
   * Returns 0 because no file descriptors are written into the parcel.
   */
  override fun describeContents(): Int {
    return 0;
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SimilarQuestionActivitySchemaModel) return false

    if (similarList != other.similarList) return false
    if (index != other.index) return false
    if (fromSearchId != other.fromSearchId) return false
    if (fromResultId != other.fromResultId) return false
    if (enterFrom != other.enterFrom) return false
    if (fromWrongQuestion != other.fromWrongQuestion) return false
    if (exerciseType != other.exerciseType) return false
    if (schemaExtraParams != other.schemaExtraParams) return false

    return true
  }

  /**
   * Fixed route, independent of field values.
   */
  override fun getPath(): String {
    return "//question/similar"
  }

  override fun hashCode(): Int {
    var result = similarList.hashCode()
    result = 31 * result + index.hashCode()
    result = 31 * result + fromSearchId.hashCode()
    result = 31 * result + fromResultId.hashCode()
    result = 31 * result + enterFrom.hashCode()
    // The Boolean is hashed as 1 or 0, the same encoding written to the parcel for this flag.
    result = 31 * result + (if (fromWrongQuestion) 1 else 0)
    result = 31 * result + exerciseType.hashCode()
    result = 31 * result + (schemaExtraParams?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "SimilarQuestionActivitySchemaModel(similarList=$similarList, index=$index, fromSearchId=$fromSearchId, fromResultId=$fromResultId, enterFrom=$enterFrom, fromWrongQuestion=$fromWrongQuestion, exerciseType=$exerciseType, schemaExtraParams=$schemaExtraParams)"
  }

  /**
   * Layout: similarList, index, fromSearchId, fromResultId, enterFrom, the flag as an int,
   * exerciseType, then the map; the non-null fields need no presence flags.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(similarList)
    out.writeInt(index)
    out.writeLong(fromSearchId)
    out.writeLong(fromResultId)
    out.writeString(enterFrom)
    // true becomes 1 and false 0; the reader treats any non-zero int as true.
    out.writeInt(if (fromWrongQuestion) 1 else 0)
    out.writeString(exerciseType)

    // Map encoding: 0 for null; otherwise 1, the entry count, then each key followed by its value,
    // so {"k":"v"} writes 1, 1, "k", "v".
    if (schemaExtraParams == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(schemaExtraParams!!.entries.size)
      for (entry in schemaExtraParams!!.entries) {
        out.writeString(entry.key)
        out.writeString(entry.value)
      }
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SimilarQuestionActivitySchemaModel> = object : Parcelable.Creator<SimilarQuestionActivitySchemaModel> {
      override fun createFromParcel(`in`: Parcel): SimilarQuestionActivitySchemaModel {
        // Positional arguments must follow the write order; swapping the two readLong calls would
        // silently swap fromSearchId and fromResultId, since both are longs.
        return SimilarQuestionActivitySchemaModel(
          `in`!!.readString(),
          `in`.readInt(),
          `in`.readLong(),
          `in`.readLong(),
          `in`.readString(),
          `in`.readInt() != 0,
          `in`.readString(),
          if (`in`.readInt() == 0) null else {
            val schemaExtraParamsSize = `in`.readInt()
            // LinkedHashMap keeps entries in written order.
            val schemaExtraParamsMap: MutableMap<String, String> = LinkedHashMap(schemaExtraParamsSize)
            for (i in 0 until schemaExtraParamsSize) {
              schemaExtraParamsMap[`in`.readString()] = `in`.readString()
            }
            schemaExtraParamsMap
          }
        )
      }

      override fun newArray(size: Int): Array<SimilarQuestionActivitySchemaModel?> {
        return arrayOfNulls(size)
      }
    }
  }
}
