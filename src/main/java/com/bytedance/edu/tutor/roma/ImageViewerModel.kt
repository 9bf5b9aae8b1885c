/*
 * Describes the image viewer route's arguments and carries them between Android components through
 * a Parcel. writeToParcel writes the fields in constructor order, and ParcelCreator reads them
 * back in that same order, so the two must change together. A nullable flag, number or map is
 * preceded by an int marker: 0 for null, 1 for present. Nullable strings rely on Parcel's own null
 * handling. CREATOR exposes ParcelCreator under the field name Android looks up for Parcelable
 * types.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.annotation.ModelField
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class ImageViewerModel(
    @SerializedName("load_in_block")
    val loadInBlock: Boolean?,
    @ModelField
    @SerializedName("img_url_list")
    val imgUrlList: String,
    @SerializedName("index")
    val index: Int? = 0,
    @SerializedName("background_color")
    val backgroundColor: String?,
    @SerializedName("need_enter")
    val needEnter: String?,
    @SerializedName("screen_can_rotate")
    val screenCanRotate: Int?,
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null,
    @SerializedName("draggable_params_infos")
    var draggableParamsInfos: String? = null,
    @SerializedName("origin_link_list")
    var originLinkList: String? = null,
    @SerializedName("enter_from")
    val enterFrom: String? = null
) : Parcelable, RomaModel {
    override fun getPath(): String {
        return "//image_viewer"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The marker lets the reader tell null from false. Null writes 0, true writes 1 then 1,
        // and false writes 1 then 0.
        if (loadInBlock == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1);out.writeInt(if (loadInBlock) 1 else 0)
        }
        // imgUrlList is non-null, so it has no marker, and the reader asserts it back with !!.
        out.writeString(imgUrlList)
        if (index == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1);out.writeInt(index)
        }
        out.writeString(backgroundColor)
        out.writeString(needEnter)
        if (screenCanRotate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1);out.writeInt(screenCanRotate)
        }
        if (schemaExtraParams == null) {
            out.writeInt(0)
        } else {
            // Layout is marker, entry count, then alternating key and value strings in iteration
            // order. An empty map writes 1 then 0 and reads back as an empty map, not null.
            out.writeInt(1); out.writeInt(schemaExtraParams!!.size)
            for (entry in schemaExtraParams!!.entries) { out.writeString(entry.key); out.writeString(entry.value) }
        }
        out.writeString(draggableParamsInfos)
        out.writeString(originLinkList)
        out.writeString(enterFrom)
    }


    class ParcelCreator: Parcelable.Creator<ImageViewerModel> {
        override fun createFromParcel(parcel: Parcel) : ImageViewerModel {
            // Kotlin evaluates the arguments left to right, so each read consumes the next value
            // in the order writeToParcel produced it. A marker of 0 skips the value read, and
            // index comes back null rather than taking its default of 0.
            return ImageViewerModel(
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0), parcel.readString()!!, if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(), if (parcel.readInt() == 0) null else run {
                    val size = parcel.readInt()
                    val map = LinkedHashMap<String?, String?>(size)
                    repeat(size) { map[parcel.readString()] = parcel.readString() }
                    map as Map<String, String>
                }, parcel.readString(), parcel.readString(), parcel.readString(),
            )
        }

        override fun newArray(size: Int) : Array<ImageViewerModel?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageViewerModel> = ParcelCreator()
    }
}
