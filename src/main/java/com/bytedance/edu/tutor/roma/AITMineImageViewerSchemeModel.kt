/*
 * Routing model for the "//mine/image_viewer" path, with Gson field names for parsing scheme
 * parameters and a hand-written Parcelable format. Each nullable field is written as a 0/1
 * presence flag followed by its value, and createFromParcel must read the fields in exactly the
 * order writeToParcel writes them.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class AITMineImageViewerSchemeModel(
    @SerializedName("scene")
    val scene: Scene?,
    @SerializedName("image_url")
    val imageUrl: String?,
    @SerializedName("is_objective_status")
    val isObjectiveStatus:Boolean?=false,
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null,
) : RomaModel, Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AITMineImageViewerSchemeModel> {
            override fun createFromParcel(parcel: Parcel): AITMineImageViewerSchemeModel {
                with(parcel) {
                    // A flag of 1 is followed by the enum name. Scene.valueOf throws if that name
                    // does not match a constant.
                    val scene = readInt().takeIf { it != 0 }
                        ?.let { Scene.valueOf(readString()!!) }
                    val imageUrl = readString()
                    // For example, true is written as 1,1 and false as 1,0. A flag of 0 restores
                    // null, not the constructor default of false.
                    val isObjectiveStatus = readInt().takeIf { it != 0 }?.let { readInt() != 0 }
                    // The map is stored as a flag, a size, and then alternating key and value
                    // strings. LinkedHashMap keeps the written order.
                    val schemaExtraParams = if (readInt() != 0) {
                        val size = readInt()
                        val map = LinkedHashMap<String?, String?>(size)
                        repeat(size) { map[readString()] = readString() }
                        // Type arguments are erased at runtime, so this check only confirms that
                        // the value is a Map.
                        map as? Map<String, String>
                    } else null
                    return AITMineImageViewerSchemeModel(
                        scene,
                        imageUrl,
                        isObjectiveStatus,
                        schemaExtraParams
                    )
                }
            }

            override fun newArray(size: Int): Array<AITMineImageViewerSchemeModel?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Gson reads the JSON values "1" and "2" as these constants, while the parcel stores the
     * constant name instead.
     */
    enum class Scene {
        @SerializedName("1")
        avatar,

        @SerializedName("2")
        background
    }

    override fun getPath(): String = "//mine/image_viewer"

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            scene?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
            writeString(imageUrl)
            // The presence flag keeps null distinct from false across the parcel.
            isObjectiveStatus?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            schemaExtraParams?.let {
                writeInt(1)
                writeInt(it.size)
                it.entries.forEach { pair ->
                    writeString(pair.key)
                    writeString(pair.value)
                }
            } ?: writeInt(0)
        }
    }
}
