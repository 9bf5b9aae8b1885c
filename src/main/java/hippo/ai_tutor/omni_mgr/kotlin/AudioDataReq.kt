/*
 * Carries one numbered chunk of audio bytes for an RTC user, plus extra bytes and a round-end
 * flag.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The generated equals and hashCode compare the ByteArray fields by reference, not by content.
 */
data class AudioDataReq(
    /**
     * idx
     */
    @SerializedName("seq_id")
    var seqId: Long,

    /**
     * RTC_USER_ID
     */
    @SerializedName("rtc_user_id")
    var rtcUserId: String,

    @SerializedName("round_end")
    var roundEnd: Boolean,

    /**
     * 音频数据
     */
    @SerializedName("data")
    var data: ByteArray,

    @SerializedName("extra")
    var extra: ByteArray
) : Serializable
