/*
 * Models the "//avatar/camera" route. Its only payload is an optional string map that Gson fills
 * from "schema_extra_params". writeToParcel and ParcelCreator.readModel carry that map in a shared
 * format: a 1/0 presence int, then the entry count, then each key followed by its value.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

/**
 * 打开系统相机，拍照 - 系统相机？
 */
data class SystemCameraSchemeModel(
  @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null,
) : Parcelable, RomaModel {
  override fun getPath(): String
    = "//avatar/camera"

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // An empty map still writes 1 then 0, so it comes back as an empty map rather than null.
    schemaExtraParams.also { dest.writeInt(if (it != null) 1 else 0) }
    schemaExtraParams?.also {
      dest.writeInt(it.size)
      it.forEach {
        dest.writeString(it.key)
        dest.writeString(it.value)
      }
    }
  }

  class ParcelCreator : Parcelable.Creator<SystemCameraSchemeModel> {
    fun readModel(source: Parcel): SystemCameraSchemeModel {
      val schemaExtraParams: Map<String, String>? = if (source.readInt() != 0) {
        // The count also sets the LinkedHashMap capacity, and entries keep the order in which the
        // source map iterated them.
        val size = source.readInt()
        // Entries are read as written, null keys or values included
        @Suppress("UNCHECKED_CAST")
        (0 until size).associateTo(LinkedHashMap<String?, String?>(size)) { source.readString() to source.readString() } as Map<String, String>
      } else {
        null
      }
      return SystemCameraSchemeModel(schemaExtraParams = schemaExtraParams)
    }

    fun newModelArray(size: Int): Array<SystemCameraSchemeModel?> {
      return arrayOfNulls(size)
    }

    override fun createFromParcel(source: Parcel) = readModel(source)

    override fun newArray(size: Int) = newModelArray(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SystemCameraSchemeModel> = ParcelCreator()
  }
}
