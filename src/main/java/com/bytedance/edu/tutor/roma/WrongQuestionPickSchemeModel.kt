/*
 * Route model for picking wrong questions from photos. Gson fills a list of photo paths and an
 * extra-params map, getPath gives a fixed route string, and the Parcelable members copy both
 * fields through a Parcel. writeToParcel and createFromParcel must keep the same order: the string
 * list first, then a flag, a size and key/value pairs for the map.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class WrongQuestionPickSchemeModel(
  @SerializedName("key_photos_path") val photosPath: List<String?>? = null,
  @SerializedName("schema_extra_params") var schemaExtraParams: MutableMap<String?, String?>? = null
): RomaModel, Parcelable {
  class ParcelCreator : Parcelable.Creator<WrongQuestionPickSchemeModel> {
    override fun createFromParcel(source: Parcel): WrongQuestionPickSchemeModel {
      // createStringArrayList returns null when writeStringList was given null, so a missing photo
      // list survives the round trip as null.
      val temp_photosPath = source.createStringArrayList()
      val temp_schemaExtraParams = if((source.readInt() != 0)) {
        val androidXParcel_mapSize = source.readInt()
        // Insertion order is kept, so the rebuilt map iterates in the order the entries were
        // written.
        val tempMutableMap = LinkedHashMap<String?, String?>(androidXParcel_mapSize)
        repeat(androidXParcel_mapSize) {
          val tempKey = source.readString()
          val tempValue = source.readString()
          tempMutableMap[tempKey] = tempValue
        }
        tempMutableMap
      } else {
        null
      }
      return WrongQuestionPickSchemeModel(
        photosPath = temp_photosPath,
        schemaExtraParams = temp_schemaExtraParams
      )
    }

    override fun newArray(size: Int): Array<WrongQuestionPickSchemeModel?> = arrayOfNulls(size)
  }
  override fun getPath(): String
      = "//wrong_question_pick"
  override fun describeContents() = 0
  override fun writeToParcel(dest: Parcel, flags: Int) {
    // writeStringList records the list length, or a null marker, before the strings, which lets
    // createStringArrayList rebuild the list.
    dest.writeStringList(photosPath)
    // Local copy of the var property, so the null check below can smart-cast it.
    val temp_schemaExtraParams = schemaExtraParams
    if(temp_schemaExtraParams == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(temp_schemaExtraParams.size)
      for (entry in temp_schemaExtraParams.entries) {
        val tempKey = entry.key
        val tempValue = entry.value
        dest.writeString(tempKey)
        dest.writeString(tempValue)
      }
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<WrongQuestionPickSchemeModel> = ParcelCreator()
  }
}
