/*
 * A Parcelable RomaModel whose only state is an optional string map, reported under a fixed path.
 * The parcel holds a presence int and then, when the map is present, the entry count followed by
 * each key and value string; createFromParcel reads them back in that order. CREATOR is the static
 * entry Android uses to rebuild instances from a parcel.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class MyTabMessageCenterModel(
    @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null

) : Parcelable, RomaModel {

  override fun getPath(): String = "//my_tab/message_center"

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    val schemaExtraParamsTmp = this.schemaExtraParams
    if (schemaExtraParamsTmp == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      // The size goes before the pairs so the reader knows how many strings to consume; for
      // example, two entries write 1, 2, then four strings.
      out.writeInt(schemaExtraParamsTmp.size)
      for (entry: Map.Entry<String, String> in schemaExtraParamsTmp.entries) {
        out.writeString(entry.key)
        out.writeString(entry.value)
      }
    }
  }

  class ParcelCreator : Parcelable.Creator<MyTabMessageCenterModel> {
    override fun newArray(size: Int): Array<MyTabMessageCenterModel?> {
      return getArray(size)
    }

    // Keys and values are stored as read, nulls included.
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): MyTabMessageCenterModel {

      var schemaExtraParamsTmp: MutableMap<String?, String?>? = null
      if (parcel.readInt() != 0) {
        schemaExtraParamsTmp = mutableMapOf()
        val size = parcel.readInt()
        for (i in 0 until size) {
          schemaExtraParamsTmp[parcel.readString()] = parcel.readString()
        }
      }

      return MyTabMessageCenterModel(
          schemaExtraParamsTmp as Map<String, String>?)
    }

    fun getArray(size: Int): Array<MyTabMessageCenterModel?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    /**
     * JvmField makes CREATOR a plain static field, which is the form Android's parcel code looks
     * up.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<MyTabMessageCenterModel> = ParcelCreator()
  }
}
