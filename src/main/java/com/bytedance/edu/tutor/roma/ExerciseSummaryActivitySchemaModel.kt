/*
 * Holds the route arguments for the page at "//ai_exercise_summary" (the 首页作业列表 page): an exercise
 * id, entry source, exercise type and an optional string map. Gson fills the fields from the
 * snake_case keys. The model is Parcelable, and writeToParcel and ParcelCreator.createFromParcel
 * must agree on the field order. The hand-written equals and hashCode both cover all four fields.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

// 首页作业列表
data class ExerciseSummaryActivitySchemaModel(
  @SerializedName("exercise_id")
  val exerciseId: Long = 0L,
  @SerializedName("enter_from")
  val enterFrom: String = "",
  @SerializedName("exercise_type")
  val exerciseType: String = "",
  @SerializedName("schema_extra_params")
  var schemaExtraParams: Map<String,String>? = null
) : Parcelable, RomaModel {
  /**
   * Returns 0 because the parcel holds no file descriptors.
   */
  override fun describeContents(): Int = 0

  /**
   * Inside other.run, bare names refer to other, and this@ExerciseSummaryActivitySchemaModel
   * refers to the receiver. Each return exits equals directly.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ExerciseSummaryActivitySchemaModel) return false
    other.run {
      if (this@ExerciseSummaryActivitySchemaModel.exerciseId != exerciseId) {
        return false
      }
      if(this@ExerciseSummaryActivitySchemaModel.enterFrom != enterFrom) {
        return false
      }
      if(this@ExerciseSummaryActivitySchemaModel.exerciseType != exerciseType) {
        return false
      }
      if(this@ExerciseSummaryActivitySchemaModel.schemaExtraParams != schemaExtraParams) {
        return false
      }
      return true
    }
  }

  /**
   * This route path is what RomaModel callers use to reach the page.
   */
  override fun getPath(): String {
    return "//ai_exercise_summary"
  }

  /**
   * Combines the fields with multiplier 31, in the same order equals checks them. A null map
   * contributes 0.
   */
  override fun hashCode(): Int {
    var result = exerciseId.hashCode()
    result = 31 * result + enterFrom.hashCode()
    result = 31 * result + exerciseType.hashCode()
    result = 31 * result + (schemaExtraParams?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "ExerciseSummaryActivitySchemaModel(exerciseId=$exerciseId, enterFrom=$enterFrom, exerciseType=$exerciseType, schemaExtraParams=$schemaExtraParams)"
  }

  /**
   * The parcel format is long, string, string, then the map. createFromParcel reads in this same
   * order.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeLong(exerciseId)
    out.writeString(enterFrom)
    out.writeString(exerciseType)
    // The flag 0 means null. Otherwise 1 is written, then the size, then each key and value. An
    // empty map writes 1, 0.
    if(schemaExtraParams==null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      schemaExtraParams?.apply {
        out.writeInt(this.size)
        for(entry in this) {
          out.writeString(entry.key)
          out.writeString(entry.value)
        }
      }
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ExerciseSummaryActivitySchemaModel> = ParcelCreator()
  }

  class ParcelCreator : Parcelable.Creator<ExerciseSummaryActivitySchemaModel> {
    override fun createFromParcel(parcel: Parcel): ExerciseSummaryActivitySchemaModel {
      val exerciseId = parcel.readLong()
      val enterFrom = parcel.readString()
      val exerciseType = parcel.readString()
      // A flag of 0 gives back null, so a null map and an empty map survive the round trip as
      // different values.
      val schemaExtraParams = if(parcel.readInt() == 0) {
        null
      } else {
        val size = parcel.readInt()
        // The LinkedHashMap keeps the written entry order, so equality and iteration match the
        // source map.
        val map = LinkedHashMap<String?,String?>(size)
        for(i in 0 until size) {
        map.put(parcel.readString(),parcel.readString());
        }
        @Suppress("UNCHECKED_CAST")
        map as Map<String,String>
      }

      // The strings came from non-null fields, so !! expects a non-null value.
      return ExerciseSummaryActivitySchemaModel(exerciseId = exerciseId,enterFrom = enterFrom!!,exerciseType = exerciseType!!,schemaExtraParams = schemaExtraParams)
    }

    override fun newArray(size: Int): Array<ExerciseSummaryActivitySchemaModel?> {
      return arrayOfNulls(size)
    }
  }

}
