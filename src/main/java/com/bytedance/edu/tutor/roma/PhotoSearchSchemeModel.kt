/*
 * Carries the parameters of the "//photosearch" route, filled by Gson from snake_case keys and
 * written to a Parcel. writeToParcel and CREATOR.createFromParcel work as a pair: each nullable
 * field travels as a 0/1 presence flag plus its value, and enums travel by constant name. Reading
 * must follow the written order exactly. The two companion callbacks are process-wide, shared by
 * all instances, and never parcelled.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class PhotoSearchSchemeModel(
    @SerializedName(value = "enter_type")
    val enterType: EnterType? = null,
    @SerializedName(value = "enter_from")
    val enterFrom: EnterFrom? = null,
    @SerializedName(value = "enter_method")
    val enterMethod: EnterMethod? = null,
    @SerializedName(value = "intention_from_dialogue")
    val intentionFromDialogue: Int? = null,
    @SerializedName(value = "wbq_book")
    val customizeBook: String? = null, // 书册json
    @SerializedName(value = "schema_extra_params")
    var schemaExtraParams: MutableMap<String, String>? = null
) : RomaModel, Parcelable {
    override fun getPath(): String
        = "//photosearch"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoSearchSchemeModel> {
            override fun createFromParcel(source: Parcel): PhotoSearchSchemeModel? {
                return PhotoSearchSchemeModel(
                    enterType = if (source.readInt() == 0) null else EnterType.valueOf(
                        source.readString()!!
                    ),
                    enterFrom = if (source.readInt() == 0) null else EnterFrom.valueOf(
                        source.readString()!!
                    ),
                    enterMethod = if (source.readInt() == 0) null else EnterMethod.valueOf(
                        source.readString()!!
                    ),
                    intentionFromDialogue = if (source.readInt() == 0) null else source.readInt(),
                    customizeBook = source.readString(),
                    schemaExtraParams = if (source.readInt() == 0) null else LinkedHashMap<String, String>().apply {
                        // The entry count comes first, then keys and values alternate, and
                        // LinkedHashMap keeps them in the order written, e.g. {"a":"1"} is read as
                        // flag 1, count 1, "a", "1".
                        repeat(source.readInt()) {
                            put(source.readString()!!, source.readString()!!)
                        }
                    },
                )
            }

            override fun newArray(size: Int): Array<PhotoSearchSchemeModel?> = arrayOfNulls(size)

        }

        // 书册OCR结果回调
        var ocrResultCallback: ((String) -> Unit)? = null

        var resultEndCallback: ((PhotoSearchResultWrapper) -> Unit)? = null

        /** Sets [resultEndCallback]; null clears it. */
        fun setResultCallback(callback: ((PhotoSearchResultWrapper) -> Unit)?) {
            resultEndCallback = callback
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A lone 0 marks null; otherwise 1 is followed by the constant name, which
        // createFromParcel turns back with valueOf, so a name that is not a constant there makes
        // it throw.
        if (enterType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(enterType.name)
        }
        if (enterFrom == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(enterFrom.name)
        }
        if (enterMethod == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(enterMethod.name)
        }
        // With intentionFromDialogue = 3 this writes 1 then 3; null writes only 0.
        if (intentionFromDialogue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(intentionFromDialogue)
        }
        // Written without a presence flag because Parcel.writeString accepts null and readString
        // returns it.
        dest.writeString(customizeBook)
        if (schemaExtraParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            schemaExtraParams?.let {
                dest.writeInt(it.size)
                it.forEach { entry ->
                    dest.writeString(entry.key)
                    dest.writeString(entry.value)
                }
            }
        }
    }
}
