/*
 * Audio settings with a required app key, token and URL under audio_* JSON keys, plus an optional
 * speaker that defaults to null.
 */
package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AudioConf(
    @SerializedName("audio_app_key")
    var audioAppKey: String, 
    @SerializedName("audio_token")
    var audioToken: String, 
    @SerializedName("audio_url")
    var audioUrl: String, 
    @SerializedName("speaker")
    var speaker: String? = null
) : Serializable
