/*
 * Describes the outcome of the general vision result route, with Gson names for JSON and
 * Parcelable support. dispatchResult in the prompt model passes instances like this one to
 * registered callbacks. writeToParcel emits the strings in a fixed order, promptSendFromRecommend
 * as a single int, and enterFrom as a presence flag followed by its enum name. createFromParcel
 * consumes these in the same sequence.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class GeneralVisionResultSchemeModel(
    @SerializedName("uri")
    val uri: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("image_path")
    val imagePath: String? = null,
    @SerializedName("prompt")
    val prompt: String? = null,
    @SerializedName("image_transition_info")
    val imageTransitionInfo: String? = null,
    @SerializedName("prompt_send_from_recommend")
    val promptSendFromRecommend: Boolean = false,
    @SerializedName("enter_from")
    val enterFrom: EnterFrom? = null,
    @SerializedName("intend")
    val intend: String? = null,
) : Parcelable, RomaModel {
    override fun describeContents(): Int {
        return 0
    }

    override fun getPath(): String {
        return "//general_vision/result"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uri)
        parcel.writeString(url)
        parcel.writeString(imagePath)
        parcel.writeString(prompt)
        parcel.writeString(imageTransitionInfo)
        // The property is non-nullable, so one int is enough and no presence flag is needed. It is
        // read back as true for any nonzero value.
        parcel.writeInt(if (promptSendFromRecommend) 1 else 0)
        // presence flag, followed by the enum name when present
        parcel.writeInt(enterFrom?.let { 1 } ?: 0)
        // Storing the constant's name rather than its ordinal keeps the value stable if constants
        // are reordered. Reading it back with enumValueOf throws IllegalArgumentException if the
        // name matches no constant.
        enterFrom?.let { parcel.writeString(it.name) }
        parcel.writeString(intend)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GeneralVisionResultSchemeModel> =
            object : Parcelable.Creator<GeneralVisionResultSchemeModel> {
                override fun createFromParcel(parcel: Parcel): GeneralVisionResultSchemeModel {
                    // uri and url are asserted non-null, matching the non-null properties written
                    // first. For enterFrom, a flag of 0 yields null; otherwise the following
                    // string must name an EnterFrom constant.
                    return GeneralVisionResultSchemeModel(
                        uri = parcel.readString()!!,
                        url = parcel.readString()!!,
                        imagePath = parcel.readString(),
                        prompt = parcel.readString(),
                        imageTransitionInfo = parcel.readString(),
                        promptSendFromRecommend = parcel.readInt() != 0,
                        enterFrom = parcel.readInt()
                            .let { if (it == 0) null else enumValueOf<EnterFrom>(parcel.readString()!!) },
                        intend = parcel.readString()
                    )
                }

                // Gives a null-filled array of the requested size, as Parcel needs when reading
                // arrays of this type.
                override fun newArray(size: Int): Array<GeneralVisionResultSchemeModel?> {
                    return arrayOfNulls<GeneralVisionResultSchemeModel?>(size)
                }

            }
    }
}
