/*
 * Holds the parameters for the route returned by getPath: Gson fills the fields from their JSON
 * names, and the object is passed between Android components as a Parcel. writeToParcel and
 * CREATOR.createFromParcel must use the same field order. Each nullable Int, Long or map is
 * preceded by an int flag, 0 for null and 1 for present, while strings are written as they are.
 * Adding or reordering a field means changing both methods together.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

data class HomeSchemeModel(
    @SerializedName("home_index")
    val homeIndex: Int?,
    @SerializedName("cold_push_id")
    val coldPushId: String? = null,
    @SerializedName("conversation_id")
    val conversationId: String? = null,
    @SerializedName("bot_id")
    val botId: String? = null,
    @SerializedName("enter_from")
    val enterFrom: String? = null,
    @SerializedName("locate_msg_id")
    val locateMsgId: Long? = null,
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {
    companion object CREATOR : Parcelable.Creator<HomeSchemeModel> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): HomeSchemeModel {
          // Kotlin evaluates constructor arguments left to right, so the reads follow the write
          // order exactly; for example, a null homeIndex leaves just flag 0, and the next read is
          // coldPushId.
          return HomeSchemeModel(
              if (parcel.readInt() == 0) null else parcel.readInt(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              if (parcel.readInt() == 0) null else parcel.readLong(),
              if (parcel.readInt() == 0) null else {
                // After the flag comes the entry count, then that many key and value strings;
                // LinkedHashMap keeps them in the order they were written.
                val size = parcel.readInt()
                val map = LinkedHashMap<String?, String?>(size)
                repeat(size) {
                  map.put(parcel.readString(), parcel.readString())
                }
                // The unchecked cast only relabels the map's type and does not check its entries.
                map as Map<String, String>
              }
          )
        }

        override fun newArray(size: Int): Array<HomeSchemeModel?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      // With no flag, readInt could not tell a null homeIndex from a real value.
      if (homeIndex == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(homeIndex)
      }
      parcel.writeString(coldPushId)
      parcel.writeString(conversationId)
      parcel.writeString(botId)
      parcel.writeString(enterFrom)
      if (locateMsgId == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeLong(locateMsgId)
      }
      // For example, {"a": "b"} is written as 1, 1, "a", "b", while an empty map is written as 1,
      // 0 and reads back as an empty map, not null.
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

    /**
     * This route string ties the model to its page.
     */
    override fun getPath(): String = "//home/main"
}
