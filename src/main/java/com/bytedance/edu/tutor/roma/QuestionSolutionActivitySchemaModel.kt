/*
 * Holds the arguments that open the question solution page: search and detection ids, an entry
 * type, an optional result page type and extra string parameters. Gson fills it from JSON through
 * the snake_case keys, and the enum fields arrive as the numeric strings on their constants.
 * writeToParcel and CREATOR.createFromParcel must stay in lockstep, because a Parcel is read back
 * in exactly the order it was written. equals and hashCode cover all five fields, so equal values
 * act as one key in sets and maps.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

/**
 * Only resultPageType and schemaExtraParams have defaults; schemaExtraParams is a var, so
 * replacing it after construction changes equals and hashCode.
 */
data class QuestionSolutionActivitySchemaModel(@SerializedName("search_id") val searchId: String?,
                                               @SerializedName("enter_type") val enterType: EnterType?,
                                               @SerializedName("detection_id") val detectionId: String?,
                                               @SerializedName("result_page_type") val resultPageType: ResultPageType? = null, // 返回的结果页类型
                                               @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null // schema 额外参数
) : Parcelable, RomaModel {

  override fun describeContents(): Int {
    return 0
  }

  // 入口类型
  enum class EnterType {
    /**
     * Gson reads the JSON codes "1" to "4" into these constants, but the parcel stores the
     * constant name, so renaming one changes what valueOf accepts on read.
     */
    @SerializedName("1") PhotoSearch,
    @SerializedName("2") Conversation,
    @SerializedName("3") LearnHistory,
    @SerializedName("4") Whole,
  }

  // 结果页类型
  enum class ResultPageType {
    @SerializedName("1") QuestionSearch,
    @SerializedName("2") Conversation
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is QuestionSolutionActivitySchemaModel) return false

    if (searchId != other.searchId) return false
    if (enterType != other.enterType) return false
    if (detectionId != other.detectionId) return false
    if (resultPageType != other.resultPageType) return false
    if (schemaExtraParams != other.schemaExtraParams) return false

    return true
  }

  /**
   * Fixed route, the same for every instance whatever its field values.
   */
  override fun getPath(): String {
    return "//question/solution"
  }

  override fun hashCode(): Int {
    var result = searchId?.hashCode() ?: 0
    result = 31 * result + (enterType?.hashCode() ?: 0)
    result = 31 * result + (detectionId?.hashCode() ?: 0)
    result = 31 * result + (resultPageType?.hashCode() ?: 0)
    result = 31 * result + (schemaExtraParams?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "QuestionSolutionActivitySchemaModel(searchId=$searchId, enterType=$enterType, detectionId=$detectionId, resultPageType=$resultPageType, schemaExtraParams=$schemaExtraParams)"
  }

  /**
   * Layout: searchId, then a presence flag and name for enterType, detectionId, the same flag
   * pattern for resultPageType, then a flag, count and pairs for the map; e.g. enterType=Whole,
   * resultPageType null, map {"a":"1"} writes id, 1, "Whole", id, 0, 1, 1, "a", "1".
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(searchId)
    // Flag 0 means null and no name follows; the reader checks this same flag before reading a
    // name.
    if (enterType == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeString(enterType.name)
    }
    out.writeString(detectionId)
    if (resultPageType == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeString(resultPageType.name)
    }
    if (schemaExtraParams == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      // The count tells the reader how many key and value string pairs follow.
      out.writeInt(schemaExtraParams!!.entries.size)
      for (entry in schemaExtraParams!!.entries) {
        out.writeString(entry.key)
        out.writeString(entry.value)
      }
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<QuestionSolutionActivitySchemaModel> = object : Parcelable.Creator<QuestionSolutionActivitySchemaModel> {
      override fun createFromParcel(`in`: Parcel): QuestionSolutionActivitySchemaModel {
        // Kotlin evaluates these arguments left to right, so each read consumes the next slot in
        // write order; reordering arguments would misread every later field.
        return QuestionSolutionActivitySchemaModel(
          `in`!!.readString(),

          //enterType
          if (`in`.readInt() == 0) null else QuestionSolutionActivitySchemaModel.EnterType.valueOf(`in`.readString()),
          `in`.readString(),
          if (`in`.readInt() == 0) null else QuestionSolutionActivitySchemaModel.ResultPageType.valueOf(`in`.readString()),
          //schemaExtraParams
          if (`in`.readInt() == 0) null else {
            val schemaExtraParamsSize = `in`.readInt()
            // LinkedHashMap keeps entries in the order they were written, which is the iteration
            // order of the source map.
            val schemaExtraParamsMap: MutableMap<String, String> = LinkedHashMap(schemaExtraParamsSize)
            for (i in 0 until schemaExtraParamsSize) {
              schemaExtraParamsMap[`in`.readString()] = `in`.readString()
            }
            schemaExtraParamsMap
          })
      }

      override fun newArray(size: Int): Array<QuestionSolutionActivitySchemaModel?> {
        return arrayOfNulls(size)
      }
    }
  }
}
