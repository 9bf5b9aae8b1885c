/*
 * Describes a request for the general vision prompt route. It holds an image url and uri plus
 * optional context, uses Gson names for JSON, and is Parcelable so it can be passed between
 * Android components. The companion keeps one map shared across the process, from a unique key to
 * a callback that takes a result model. A caller registers with addCallback, and dispatchResult
 * later invokes the entry and drops it. The write order in writeToParcel must match the read order
 * in createFromParcel field for field.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class GeneralVisionPromptSchemeModel(
    @SerializedName("unique_key")
    val uniqueKey: String? = null,
    @SerializedName("url")
    val url: String,
    @SerializedName("uri")
    val uri: String,
    @SerializedName("image_path")
    val imagePath: String? = null,
    @SerializedName("conversation_id")
    val conversationId: String? = null,
    @SerializedName("image_transition_info")
    val imageTransitionInfo: String? = null,
    @SerializedName("from_camera")
    val fromCamera: Boolean? = null,
    @SerializedName("intend")
    val intend: String? = null,
    @SerializedName("page_name")
    val pageName: String? = null,
    @SerializedName("camera_enter_method")
    val cameraEnterFrom: String? = null,
) : Parcelable, RomaModel {

    override fun describeContents(): Int {
        return 0
    }

    override fun getPath(): String {
        return "//general_vision/prompt"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uniqueKey)
        parcel.writeString(url)
        parcel.writeString(uri)
        parcel.writeString(imagePath)
        parcel.writeString(conversationId)
        parcel.writeString(imageTransitionInfo)
        // presence flag, followed by the value when present
        parcel.writeInt(fromCamera?.let { 1 } ?: 0)
        fromCamera?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeString(intend)
        parcel.writeString(pageName)
        parcel.writeString(cameraEnterFrom)
    }

    companion object {

        @JvmField
        val sendCallbacks = mutableMapOf<String?, (GeneralVisionResultSchemeModel) -> Unit>()

        /**
         * A null or empty key is silently ignored. Registering the same key again replaces the
         * earlier callback.
         */
        fun addCallback(uniqueKey: String?, callback: (GeneralVisionResultSchemeModel) -> Unit) {
            if (!uniqueKey.isNullOrEmpty()) {
                sendCallbacks[uniqueKey] = callback
            }
        }

        fun removeCallback(uniqueKey: String?) {
            if (!uniqueKey.isNullOrEmpty()) {
                sendCallbacks.remove(uniqueKey)
            }
        }

        /**
         * Looks up the callback, invokes it, then removes the key, so a second dispatch for the
         * same key finds nothing and returns false. If the callback throws, the removal is skipped
         * and the entry remains. Returns true only when a callback existed.
         */
        fun dispatchResult(uniqueKey: String?, model: GeneralVisionResultSchemeModel): Boolean {
            val callback = sendCallbacks[uniqueKey]
            callback?.invoke(model)
            uniqueKey?.let {
                sendCallbacks.remove(it)
            }
            return callback != null
        }

        @JvmField
        val CREATOR: Parcelable.Creator<GeneralVisionPromptSchemeModel> =
            object : Parcelable.Creator<GeneralVisionPromptSchemeModel> {
                override fun createFromParcel(parcel: Parcel): GeneralVisionPromptSchemeModel {
                    // Reads in exactly the order writeToParcel wrote. The !! on url and uri relies
                    // on writeToParcel writing those non-null properties. For fromCamera, a flag
                    // of 0 gives null; otherwise the next int is read, and any nonzero value means
                    // true.
                    return GeneralVisionPromptSchemeModel(
                        uniqueKey = parcel.readString(),
                        url = parcel.readString()!!,
                        uri = parcel.readString()!!,
                        imagePath = parcel.readString(),
                        conversationId = parcel.readString(),
                        imageTransitionInfo = parcel.readString(),
                        fromCamera = parcel.readInt()
                            .let { if (it == 0) null else parcel.readInt() != 0 },
                        intend = parcel.readString(),
                        pageName = parcel.readString(),
                        cameraEnterFrom = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<GeneralVisionPromptSchemeModel?> {
                    return arrayOfNulls<GeneralVisionPromptSchemeModel?>(size)
                }

            }
    }
}
