/*
 * Holds the arguments for the study history page: an entry source, whether several tabs are shown,
 * which tab starts selected, and optional extra parameters. isMultiTab defaults to true while
 * defaultSelectTab has no default, so Kotlin callers must pass it, possibly as null. Each nullable
 * field other than the strings is written to the parcel behind a 0/1 presence flag, which
 * createFromParcel checks before reading the value. equals and hashCode use all four fields.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

/**
 * 所有历史记录 Scheme - //study/history
 */
data class StudyHistorySchemeModel(
  @SerializedName("enter_from") val enterFrom: String?,
  @SerializedName("is_multi_tab") val isMultiTab: Boolean? = true, // 是否显示多 Tab
  @SerializedName("default_select_tab") val defaultSelectTab: DefaultSelectTab?, // 默认选中的 Tab
  @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null // schema 额外参数
): RomaModel, Parcelable {

  /**
   * Fixed route, the same for every instance.
   */
  override fun getPath(): String {
    return "//study/history"
  }

  /**
   * Gson maps the JSON codes 1 to 8 and 11 to 14 to these tabs; codes 9 and 10 have no constant,
   * and the parcel stores the constant name instead of the code.
   */
  enum class DefaultSelectTab {
    @SerializedName("1") AI_PROB,
    @SerializedName("2") MENTAL,
    @SerializedName("3") ESSAY,
    @SerializedName("4") WRITING,
    @SerializedName("5") HOMEWORK,
    @SerializedName("6") ENGLISH_WRITING,
    @SerializedName("7") PIC_TRANSLATE,
    @SerializedName("8") LIVE_TUTOR,
    @SerializedName("11") GENERAL_VISION,
    @SerializedName("12") HAND_WRITING_ERASE,
    @SerializedName("13") MATH_PRACTICE,
    @SerializedName("14") QuestionPaper,
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(enterFrom)
    // isMultiTab takes up to two ints, a presence flag and then 1 or 0, so null, false and true
    // are written as (0), (1, 0) and (1, 1).
    if (isMultiTab == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(if (isMultiTab) 1 else 0)
    }
    if (defaultSelectTab == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      // Written by name so that createFromParcel can rebuild it with DefaultSelectTab.valueOf.
      out.writeString(defaultSelectTab!!.name)
    }
    if (schemaExtraParams == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      // The entry count lets the reader know how many key and value pairs to read.
      out.writeInt(schemaExtraParams!!.entries.size)
      for (entry in schemaExtraParams!!.entries) {
        out.writeString(entry.key)
        out.writeString(entry.value)
      }
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is StudyHistorySchemeModel) return false

    if (enterFrom != other.enterFrom) return false
    if (isMultiTab != other.isMultiTab) return false
    if (defaultSelectTab != other.defaultSelectTab) return false
    if (schemaExtraParams != other.schemaExtraParams) return false

    return true
  }

  override fun hashCode(): Int {
    var result = enterFrom?.hashCode() ?: 0
    result = 31 * result + (isMultiTab?.hashCode() ?: 0)
    result = 31 * result + (defaultSelectTab?.hashCode() ?: 0)
    result = 31 * result + (schemaExtraParams?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "StudyHistorySchemeModel(enterFrom=$enterFrom, isMultiTab=$isMultiTab, defaultSelectTab=$defaultSelectTab, schemaExtraParams=$schemaExtraParams)"
  }


  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<StudyHistorySchemeModel> = object : Parcelable.Creator<StudyHistorySchemeModel> {
      override fun createFromParcel(`in`: Parcel): StudyHistorySchemeModel {
        // Arguments are read left to right in the same order writeToParcel wrote them.
        return StudyHistorySchemeModel(
          `in`!!.readString(),
          //isMultiTab
          if (`in`.readInt() == 0) null else `in`.readInt() != 0,
          //defaultSelectTab
          if (`in`.readInt() == 0) null else DefaultSelectTab.valueOf(`in`.readString()),
          //schemaExtraParams
          if (`in`.readInt() == 0) null else {
            val schemaExtraParamsSize = `in`.readInt()
            // LinkedHashMap keeps the entries in the order they were written.
            val schemaExtraParamsMap: MutableMap<String, String> = LinkedHashMap(schemaExtraParamsSize)
            for (i in 0 until schemaExtraParamsSize) {
              schemaExtraParamsMap[`in`.readString()] = `in`.readString()
            }
            schemaExtraParamsMap
          })
      }

      override fun newArray(size: Int): Array<StudyHistorySchemeModel?> {
        return arrayOfNulls(size)
      }
    }
  }
}
