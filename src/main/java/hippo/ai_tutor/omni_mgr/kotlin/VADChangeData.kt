/*
 * Gson-mapped, serializable wrapper around a single vad_status flag read from JSON.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VADChangeData(
        @SerializedName("vad_status")
        var vadStatus: Boolean // true-VAD断句; false-VAD非断句
): Serializable
