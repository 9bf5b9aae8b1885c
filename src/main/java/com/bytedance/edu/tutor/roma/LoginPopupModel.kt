/*
 * Carries two flags and an optional string map as a Parcelable, and as a RomaModel reports one
 * fixed path. Gson maps the fields by their SerializedName keys. writeToParcel and
 * ParcelCreator.createFromParcel must keep the same field order: both flags as ints, then a
 * presence int, a count and key/value string pairs for the map. CREATOR exposes the creator under
 * the static name Android's Parcelable mechanism requires.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.annotation.ModelField
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class LoginPopupModel(
    @ModelField @SerializedName("is_first_enter") val isFirstEnter: Boolean = false,
    @SerializedName("show_visitor_limit_hint") val showVisitorLimitHint: Boolean = false,
    @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null

) : Parcelable, RomaModel {

  override fun getPath(): String = "//login_popup"

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    // Each flag is written as 1 or 0, and the reader treats any nonzero int as true.
    out.writeInt(if (isFirstEnter) 1 else 0)
    out.writeInt(if (showVisitorLimitHint) 1 else 0)

    val schemaExtraParamsTmp = this.schemaExtraParams
    // A null map writes only 0, while an empty map writes 1 and then size 0, so null and empty
    // stay distinct after the round trip.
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

  class ParcelCreator : Parcelable.Creator<LoginPopupModel> {
    override fun newArray(size: Int): Array<LoginPopupModel?> {
      return getArray(size)
    }

    // Keys and values are stored as read, nulls included.
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): LoginPopupModel {
      val isFirstEnterTmp = parcel.readInt() != 0
      val showVisitorLimitHintTmp = parcel.readInt() != 0

      var schemaExtraParamsTmp: MutableMap<String?, String?>? = null
      if (parcel.readInt() != 0) {
        schemaExtraParamsTmp = mutableMapOf()
        val size = parcel.readInt()
        for (i in 0 until size) {
          // The key is read before the value because Kotlin evaluates the index before the
          // assigned expression; for example, {a=b} arrives as 1, 1, "a", "b" after the two flags.
          schemaExtraParamsTmp[parcel.readString()] = parcel.readString()
        }
      }

      return LoginPopupModel(
          isFirstEnterTmp,
          showVisitorLimitHintTmp,
          schemaExtraParamsTmp as Map<String, String>?);
    }

    fun getArray(size: Int): Array<LoginPopupModel?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LoginPopupModel> = ParcelCreator()
  }
}
