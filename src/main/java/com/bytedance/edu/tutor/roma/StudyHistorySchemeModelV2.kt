/*
 * Describes the "//study/history/v2" route as a model whose fields Gson fills from snake_case
 * keys, and parcels it by hand. writeToParcel and ParcelCreator.readModel share one wire format.
 * Nullable strings go straight through Parcel. The Boolean, the enum and the map each get a
 * leading 1/0 presence int before their payload. The reader must consume values in exactly the
 * writer's order, so a field added on one side has to be added at the same position on the other.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class StudyHistorySchemeModelV2(
  @SerializedName("enter_from") val enterFrom: String?,
  @SerializedName("is_multi_tab") val isMultiTab: Boolean? = true,
  @SerializedName("default_select_tab") val defaultSelectTab: StudyHistorySchemeModel.DefaultSelectTab?,
  @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null,
) : Parcelable, RomaModel {
  override fun getPath(): String
    = "//study/history/v2"

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(enterFrom)
    // A nullable Boolean takes up to two ints: false is written as 1 then 0, and null as a single
    // 0.
    isMultiTab.also { dest.writeInt(if (it != null) 1 else 0) }
    isMultiTab?.also { dest.writeInt(if (it) 1 else 0) }
    defaultSelectTab.also { dest.writeInt(if (it != null) 1 else 0) }
    // The enum travels by constant name, so readModel's valueOf only succeeds if that name still
    // exists in DefaultSelectTab.
    defaultSelectTab?.also { dest.writeString(it.name) }
    schemaExtraParams.also { dest.writeInt(if (it != null) 1 else 0) }
    schemaExtraParams?.also {
      dest.writeInt(it.size)
      it.forEach {
        dest.writeString(it.key)
        dest.writeString(it.value)
      }
    }
  }

  class ParcelCreator : Parcelable.Creator<StudyHistorySchemeModelV2> {
    fun readModel(source: Parcel): StudyHistorySchemeModelV2 {
      val enterFrom: String? = source.readString()
      // A decoded null is passed to the constructor explicitly, so the default of true never
      // applies on this path.
      val isMultiTab: Boolean? = if (source.readInt() != 0) source.readInt() != 0 else null
      val defaultSelectTab: StudyHistorySchemeModel.DefaultSelectTab? = if (source.readInt() != 0) StudyHistorySchemeModel.DefaultSelectTab.valueOf(source.readString()!!) else null
      val schemaExtraParams: Map<String, String>? = if (source.readInt() != 0) {
        val size = source.readInt()
        // Entries are read as written, null keys or values included
        @Suppress("UNCHECKED_CAST")
        (0 until size).associateTo(LinkedHashMap<String?, String?>(size)) { source.readString() to source.readString() } as Map<String, String>
      } else {
        null
      }
      return StudyHistorySchemeModelV2(
        enterFrom = enterFrom,
        isMultiTab = isMultiTab,
        defaultSelectTab = defaultSelectTab,
        schemaExtraParams = schemaExtraParams)
    }

    fun newModelArray(size: Int): Array<StudyHistorySchemeModelV2?> {
      return arrayOfNulls(size)
    }

    override fun createFromParcel(source: Parcel) = readModel(source)

    override fun newArray(size: Int) = newModelArray(size)
  }

  companion object {
    /**
     * JvmField makes CREATOR a static field, which is where the Android framework looks for a
     * Parcelable's creator.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<StudyHistorySchemeModelV2> = ParcelCreator()
  }
}
