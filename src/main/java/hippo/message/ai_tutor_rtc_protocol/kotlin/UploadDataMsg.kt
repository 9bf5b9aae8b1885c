/*
 * Carries an uploaded data string tagged with its data type; mixed_data is optional and stays null
 * unless present.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UploadDataMsg (
    @SerializedName("data_type")
    var dataType: DataType,
    @SerializedName("data")
    var data: String,
    @SerializedName("mixed_data")
    var mixedData: MixedData? = null
) : Serializable
