/*
 * Carries the web address and optional extra parameters for the route returned by getPath, filled
 * by Gson and passed between components as a Parcel. writeToParcel writes webUrl, then an int flag
 * for the map (0 for null, 1 for present), then its size and key and value pairs. createFromParcel
 * reads them back in that same order.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

/**
 * hybrid 半屏页参数
 * path "//hybrid/halfscreen"
 */
data class HybridHalfScreenSchemaModel(
    @SerializedName("web_url")
    val webUrl: String?,
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null) : Parcelable, RomaModel {
  companion object CREATOR : Parcelable.Creator<HybridHalfScreenSchemaModel> {
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel) = HybridHalfScreenSchemaModel(
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
          val size = parcel.readInt()
          val map = LinkedHashMap<String?, String?>(size)
          repeat(size) {
            map.put(parcel.readString(), parcel.readString())
          }
          // The cast is unchecked and does not check entries.
          map as Map<String, String>
        }
    )

    override fun newArray(size: Int): Array<HybridHalfScreenSchemaModel?> = arrayOfNulls(size)
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(webUrl)
    // For example, an empty map writes 1 then 0 and comes back as an empty map, while null writes
    // only 0.
    if (schemaExtraParams == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(schemaExtraParams!!.size)
      schemaExtraParams!!.forEach {
        parcel.writeString(it.key)
        parcel.writeString(it.value)
      }
    }
  }

  override fun getPath(): String = "//hybrid/halfscreen"
}
