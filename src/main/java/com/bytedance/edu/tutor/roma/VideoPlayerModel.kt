/*
 * Holds the parameters for the //common/videoplayer route: a video id, a cover image url, a local
 * video url and extra pass-through parameters. Android can move it between components in a Parcel.
 * writeToParcel writes the three strings and then the map, and ParcelCreator reads them back in
 * the same order. Adding or moving a field therefore means changing both sides together.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

/**
 * @Description Roma路由协议：通用视频播放器
 *
 * @Param vid 视频id
 * @Param coverUrl 视频封面url
 * @Param localUrl 本地视频url
 * @Param schemaExtraParams 用于通用透传自定义参数
 */
data class VideoPlayerModel(
    @SerializedName("vid")
    val vid: String?,
    @SerializedName("cover_url")
    val coverUrl: String?,
    @SerializedName("local_url")
    val localUrl: String?,
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {

    override fun getPath(): String
        = "//common/videoplayer"

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        // The three nullable strings go first with no presence flag, because writeString and
        // readString carry null themselves.
        writeString(vid)
        writeString(coverUrl)
        writeString(localUrl)
        schemaExtraParams.let {
            // A 0 flag marks a null map and nothing more is written for it; otherwise 1, the size,
            // then that many key and value pairs.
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

    class ParcelCreator : Parcelable.Creator<VideoPlayerModel> {
        override fun createFromParcel(source: Parcel) = source.run {
            VideoPlayerModel(
                readString(),
                readString(),
                readString(),
                if (readInt() == 0) null else readInt().let { mapSize ->
                    LinkedHashMap<String?, String?>(mapSize).apply {
                        // Reads exactly mapSize pairs after the size, each key before its value,
                        // so the next parcel field begins right after the last pair.
                        for (i in 0 until mapSize) {
                            val key = readString()
                            val v = readString()
                            this[key] = v
                        }
                    } as Map<String, String>
                }
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<VideoPlayerModel>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoPlayerModel> = ParcelCreator()
    }
}
