/*
 * Defines a message envelope with one optional slot for each kind of request and response shown
 * here. Gson maps each slot to a snake_case JSON key, and Serializable allows Java serialization,
 * so one class serves both the JSON and the object form of a message.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so a ChannelMsg can be built with no arguments,
 * and a reader has to null-check each slot to find the ones a message carries.
 */
data class ChannelMsg(
    @SerializedName("connection_req")
    var connectionReq: ConnectionReq? = null,
    @SerializedName("connection_resp")
    var connectionResp: ConnectionResp? = null,
    @SerializedName("audio_config_req")
    var audioConfigReq: AudioConfigReq? = null,
    @SerializedName("audio_config_resp")
    var audioConfigResp: AudioConfigResp? = null,
    @SerializedName("audio_data_req")
    var audioDataReq: AudioDataReq? = null,
    @SerializedName("audio_data_resp")
    var audioDataResp: AudioDataResp? = null,
    @SerializedName("user_defined_string_msg_req")
    var userDefinedStringMsgReq: UserDefinedStringMsgReq? = null,
    @SerializedName("user_defined_string_msg_resp")
    var userDefinedStringMsgResp: UserDefinedStringMsgResp? = null,
    @SerializedName("rtc_event_req")
    var rtcEventReq: RTCEventReq? = null,
    @SerializedName("rtc_event_resp")
    var rtcEventResp: RTCEventResp? = null,
    @SerializedName("command_req")
    var commandReq: CommandReq? = null,
    @SerializedName("command_resp")
    var commandResp: CommandResp? = null
): Serializable
