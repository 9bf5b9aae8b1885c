/*
 * Holds the live tutor route's arguments and parcels them. A secondary constructor can take
 * isRelease from a scheme string. The parcel layout is enterFrom, paramsKey, isRelease, then a
 * marked map, and the reader follows that order. A companion map, shared across the process,
 * stores LiveTutorV2Params by string key through the put, get and remove helpers.
 */
package com.bytedance.edu.tutor.roma

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params

data class LiveTutorSchemeModel(
    @SerializedName("enter_from")
    var enterFrom: String? = null,
    @SerializedName("params_key")
    val paramsKey: String? = null,
    @SerializedName("is_release")
    var isRelease: Int = 1,
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null,
) : Parcelable, RomaModel {

    /**
     * 从 schema 解析数据
     */
    constructor(scheme: String, enterFrom: String?) : this(enterFrom = enterFrom) {
        // Only URIs with one of the two accepted schemes and host live_tutor change anything.
        // Otherwise isRelease keeps its default of 1 and enterFrom is the only field set.
        val uri = Uri.parse(scheme)
        if (uri.scheme == "sslocal" || uri.scheme == "snssdk520947") {
            if (uri.host != "live_tutor") {
                return
            }
            val ignoreSchemeUriKeys = uri.queryParameterNames
            val realSchemeParams = mutableMapOf<String, String?>()
            ignoreSchemeUriKeys.forEach { realKey ->
                realSchemeParams[realKey] = uri.getQueryParameter(realKey)
            }
            // A missing or non-numeric is_release leaves isRelease unchanged. For a URI ending in
            // ?is_release=0, isRelease becomes 0.
            realSchemeParams["is_release"]?.toIntOrNull()?.let { isRelease = it }
        }
    }

    override fun getPath(): String {
        return "sslocal://live_tutor"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(enterFrom)
        out.writeString(paramsKey)
        // isRelease is non-null, so unlike the map that follows it is written without a presence
        // marker.
        out.writeInt(isRelease)
        if (schemaExtraParams == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1); out.writeInt(schemaExtraParams!!.size)
            for (entry in schemaExtraParams!!.entries) { out.writeString(entry.key); out.writeString(entry.value) }
        }
    }


    class ParcelCreator: Parcelable.Creator<LiveTutorSchemeModel> {
        override fun createFromParcel(parcel: Parcel) : LiveTutorSchemeModel {
            return LiveTutorSchemeModel(
                parcel.readString(), parcel.readString(), parcel.readInt(), if (parcel.readInt() == 0) null else run {
                    val size = parcel.readInt()
                    val map = LinkedHashMap<String?, String?>(size)
                    repeat(size) { map[parcel.readString()] = parcel.readString() }
                    map as Map<String, String>
                },
            )
        }

        override fun newArray(size: Int) : Array<LiveTutorSchemeModel?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveTutorSchemeModel> = ParcelCreator()

        @JvmField
        val liveTutorParamsCache = mutableMapOf<String, LiveTutorV2Params>()

        /**
         * A null or unknown key returns null.
         */
        fun getLiveTutorParams(key: String?): LiveTutorV2Params? {
            return liveTutorParamsCache[key]
        }

        fun putLiveTutorParams(key: String, params: LiveTutorV2Params) {
            liveTutorParamsCache[key] = params
        }

        fun removeLiveTutorParams(key: String?) {
            // Null keys are ignored because the cache only holds non-null keys.
            if (key == null) return
            liveTutorParamsCache.remove(key)
        }
    }
}
