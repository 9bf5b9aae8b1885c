/*
 * Holds the parameters for the //user_edit_page route; Gson can fill it from the
 * schema_extra_params key, and Android can pass it between components in a Parcel. writeToParcel
 * and ParcelCreator must keep the same field order: a presence flag, then the map size, then each
 * key followed by its value.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

/**
 * @Description Roma路由协议：个人信息编辑页
 *
 * @Param schemaExtraParams 用于通用透传自定义参数
 */
data class UserEditPageModel(
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {

    override fun getPath(): String
        = "//user_edit_page"

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        schemaExtraParams.let {
            // Writes 0 for a null map, or else 1 followed by the size, so the reader can tell null
            // from empty; an empty map writes 1 then 0.
            if (it == null) writeInt(0) else {
                writeInt(1)
                writeInt(it.size)
                it.forEach { (key, v) ->
                    writeString(key)
                    writeString(v)
                }
            }
        }
    }

    class ParcelCreator : Parcelable.Creator<UserEditPageModel> {
        override fun createFromParcel(source: Parcel) = source.run {
            UserEditPageModel(
                if (readInt() == 0) null else readInt().let { mapSize ->
                    LinkedHashMap<String?, String?>(mapSize).apply {
                        // Reads the pairs back in the order they were written, and the
                        // LinkedHashMap keeps that order.
                        for (i in 0 until mapSize) {
                            val key = readString()
                            this[key] = readString()
                        }
                    } as Map<String, String>
                }
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<UserEditPageModel>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserEditPageModel> = ParcelCreator()
    }
}
