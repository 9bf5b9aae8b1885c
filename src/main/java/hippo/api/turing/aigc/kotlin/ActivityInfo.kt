/*
 * Carries one activity's description and its publish and expiration times as a Gson-mapped,
 * Java-serializable value.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable and defaults to null.
 */
data class ActivityInfo(
    @SerializedName("activity_desc")
    var activityDesc: String? = null,
    @SerializedName("publish_time")
    var publishTime: Long? = null,
    @SerializedName("expiration_time")
    var expirationTime: Long? = null,
) : Serializable
