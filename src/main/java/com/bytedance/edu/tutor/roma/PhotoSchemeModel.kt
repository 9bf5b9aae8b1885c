/*
 * Carries photo-search entry parameters as a route model with a fixed path, and moves them across
 * a Parcel. writeToParcel writes the fields in declaration order, putting a 0/1 int flag before
 * each nullable enum, the int and the map. PhotoSchemeCreator.readFromParcel must read in exactly
 * that order. Enums travel by name and are restored with valueOf, so a renamed constant makes
 * reading throw.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

data class PhotoSchemeModel(
    // 题目的场景
    @SerializedName("enter_type")
    val enterType: EnterType? = null,

    // 题目从哪里来
    @SerializedName("enter_from")
    val enterFrom: EnterFrom? = null,
    @SerializedName("enter_method")
    val enterMethod: String? = null,

    @SerializedName("intention_from_dialogue")
    val intentionFromDialogue: Int? = null,

    // 外部自定义的印刷册
    @SerializedName("wbq_book")
    val customizeBook: String? = null,

    // 跳转项目path对应那些参数
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null,
) : Parcelable, RomaModel {

    override fun getPath(): String
        = "//photosearch_refactor"

    /**
     * The order of writes is the wire format, and any change must be mirrored in readFromParcel.
     * enterMethod and customizeBook get no flag because writeString and readString carry null
     * themselves.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (enterType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(enterType.name)
        }
        if (enterFrom == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(enterFrom.name)
        }
        out.writeString(enterMethod)
        if (intentionFromDialogue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(intentionFromDialogue)
        }
        out.writeString(customizeBook)
        // The map is written as flag, size, then key and value pairs in iteration order. For
        // example, {"a":"1"} becomes 1, 1, "a", "1". The `!!` is needed because a var property
        // cannot be smart-cast.
        if (schemaExtraParams == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(schemaExtraParams!!.size)
            schemaExtraParams!!.forEach {
                out.writeString(it.key)
                out.writeString(it.value)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class PhotoSchemeCreator : Parcelable.Creator<PhotoSchemeModel> {
        fun readFromParcel(parcel: Parcel): PhotoSchemeModel {
            return PhotoSchemeModel(
                if (parcel.readInt() != 0) EnterType.valueOf(parcel.readString()!!) else null,
                if (parcel.readInt() != 0) EnterFrom.valueOf(parcel.readString()!!) else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                let {
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        // LinkedHashMap keeps the written pair order. Its types are nullable
                        // because readString may return null, so the cast below is unchecked.
                        val map = LinkedHashMap<String?, String?>(size)
                        repeat(size) {
                            map[parcel.readString()] = parcel.readString()
                        }
                        map as Map<String, String>
                    } else null
                }
            )
        }

        fun newSchemeArray(size: Int): Array<PhotoSchemeModel?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): PhotoSchemeModel {
            return readFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<PhotoSchemeModel?> {
            return newSchemeArray(size)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoSchemeModel> = PhotoSchemeCreator()
    }
}
