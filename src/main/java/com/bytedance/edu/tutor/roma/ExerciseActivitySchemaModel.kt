/*
 * Holds the route arguments for the page at "//ai_exercise" (the 首页作业详情 page): ids, status, entry
 * source, exercise type and an optional string map. Gson fills the fields from the snake_case
 * keys, with defaults for missing keys. RomaModel supplies the route path. Parcelable lets the
 * model pass between Android components, and writeToParcel and ParcelCreator.createFromParcel must
 * handle the fields in exactly the same order. The hand-written equals and hashCode both cover all
 * six fields, so they stay consistent.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

// 首页作业详情
data class ExerciseActivitySchemaModel(
  @SerializedName("exercise_id")
  val exerciseId: Long = 0L,
  @SerializedName("status")
  val status: Int = 0,
  @SerializedName("exercise_item_id")
  val exerciseItemId: Long = 0L,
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
   * Inside other.run, bare names refer to other, and this@ExerciseActivitySchemaModel refers to
   * the receiver. Each return leaves equals itself, because run is inline.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ExerciseActivitySchemaModel) return false
    other.run {
      if (this@ExerciseActivitySchemaModel.exerciseId != exerciseId) {
        return false
      }
      if(this@ExerciseActivitySchemaModel.status != status) {
        return false
      }
      if(this@ExerciseActivitySchemaModel.exerciseItemId != exerciseItemId) {
        return false
      }
      if(this@ExerciseActivitySchemaModel.enterFrom != enterFrom) {
        return false
      }
      if(this@ExerciseActivitySchemaModel.exerciseType != exerciseType) {
        return false
      }
      // Map equality compares entries, not identity. Null equals only null.
      if(this@ExerciseActivitySchemaModel.schemaExtraParams != schemaExtraParams) {
        return false
      }
      return true
    }
  }

  /**
   * This route path is what RomaModel callers use to reach the page.
   */
  override fun getPath(): String {
    return "//ai_exercise"
  }

  /**
   * Folds the fields with multiplier 31, in the same order equals checks them. A null map adds 0.
   */
  override fun hashCode(): Int {
    var result = exerciseId.hashCode()
    result = 31 * result + status.hashCode()
    result = 31 * result + exerciseItemId.hashCode()
    result = 31 * result + enterFrom.hashCode()
    result = 31 * result + exerciseType.hashCode()
    result = 31 * result + (schemaExtraParams?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "ExerciseActivitySchemaModel(exerciseId=$exerciseId, status=$status, exerciseItemId=$exerciseItemId, enterFrom=$enterFrom, exerciseType=$exerciseType, schemaExtraParams=$schemaExtraParams)"
  }

  /**
   * Field order here is the parcel format: long, int, long, string, string, then the map. If you
   * add or reorder a field, change createFromParcel the same way.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeLong(exerciseId)
    out.writeInt(status)
    out.writeLong(exerciseItemId)
    out.writeString(enterFrom)
    out.writeString(exerciseType)
    // The map is written as a presence flag (0 for null, 1 for present), then the size, then key
    // and value pairs. For example, {"a":"b"} writes 1, 1, "a", "b".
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
    val CREATOR: Parcelable.Creator<ExerciseActivitySchemaModel> = ParcelCreator()
  }

  class ParcelCreator : Parcelable.Creator<ExerciseActivitySchemaModel> {
    override fun createFromParcel(parcel: Parcel): ExerciseActivitySchemaModel {
      val exerciseId = parcel.readLong()
      val status = parcel.readInt()
      val exerciseItemId = parcel.readLong()
      val enterFrom = parcel.readString()
      val exerciseType = parcel.readString()
      // Reads the presence flag that writeToParcel wrote. A 0 restores null rather than an empty
      // map.
      val schemaExtraParams = if(parcel.readInt() == 0) {
        null
      } else {
        val size = parcel.readInt()
        // The LinkedHashMap is presized and keeps the order the entries were written in.
        val map = LinkedHashMap<String?,String?>(size)
        for(i in 0 until size) {
        map.put(parcel.readString(),parcel.readString());
        }
        // The cast is unchecked, so the entry types are not verified at runtime.
        @Suppress("UNCHECKED_CAST")
        map as Map<String,String>
      }

      // writeToParcel writes these two strings from non-null fields, so !! expects to read them
      // back non-null.
      return ExerciseActivitySchemaModel(exerciseId = exerciseId,status = status,exerciseItemId = exerciseItemId,enterFrom = enterFrom!!,exerciseType = exerciseType!!,schemaExtraParams = schemaExtraParams)
    }

    override fun newArray(size: Int): Array<ExerciseActivitySchemaModel?> {
      return arrayOfNulls(size)
    }
  }

}
