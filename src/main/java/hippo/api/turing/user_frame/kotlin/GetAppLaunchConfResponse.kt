/*
 * Launch configuration response: audio settings and status info, read through Gson snake_case
 * keys; realtime call audio settings are nullable.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetAppLaunchConfResponse(
  @SerializedName("audio_conf") var audioConf: AudioConf,
  @SerializedName("call_audio_conf") var callAudioConf: RealtimeCallAudioConf? = null,
  @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
