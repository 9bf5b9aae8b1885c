/*
 * Carries two nullable strings and an optional string map as a Parcelable, and as a RomaModel
 * reports a fixed path; Gson names come from SerializedName. writeToParcel and
 * ParcelCreator.createFromParcel share one layout: sourceTag, feedbackTitle, then a presence int,
 * a count and key/value pairs. A change on one side must be mirrored on the other, or every later
 * field is read from the wrong position.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class MyTabFeedbackModel(
    @SerializedName("source_tag") val sourceTag: String?,
    @SerializedName("feedback_title") val feedbackTitle: String? = null,
    @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null

) : Parcelable, RomaModel {

  override fun getPath(): String = "//my_tab/feedback"

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    // writeString accepts null, and readString returns it as null, so these fields need no
    // presence flag.
    out.writeString(sourceTag)
    out.writeString(feedbackTitle)

    val schemaExtraParamsTmp = this.schemaExtraParams
    if (schemaExtraParamsTmp == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(schemaExtraParamsTmp.size)
      for (entry: Map.Entry<String, String> in schemaExtraParamsTmp.entries) {
        out.writeString(entry.key)
        out.writeString(entry.value)
      }
    }
  }

  class ParcelCreator : Parcelable.Creator<MyTabFeedbackModel> {
    override fun newArray(size: Int): Array<MyTabFeedbackModel?> {
      return getArray(size)
    }

    // Keys and values are stored as read, nulls included.
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): MyTabFeedbackModel {
      val sourceTagTmp = parcel.readString()
      val feedbackTitleTmp = parcel.readString()

      var schemaExtraParamsTmp: MutableMap<String?, String?>? = null
      // Zero means the map was null, so the count and pairs are skipped; if a key repeats, the
      // later value overwrites the earlier one.
      if (parcel.readInt() != 0) {
        schemaExtraParamsTmp = mutableMapOf()
        val size = parcel.readInt()
        for (i in 0 until size) {
          schemaExtraParamsTmp[parcel.readString()] = parcel.readString()
        }
      }

      return MyTabFeedbackModel(
          sourceTagTmp,
          feedbackTitleTmp,
          schemaExtraParamsTmp as Map<String, String>?)
    }

    fun getArray(size: Int): Array<MyTabFeedbackModel?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<MyTabFeedbackModel> = ParcelCreator()
  }
}
