/*
 * Serializable reply holding the QR code URL from qr_code_url and a status block from status_info.
 */
package hippo.api.turing.activity.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSchoolOpenActivityQRCodeResponse(
    @SerializedName("qr_code_url")
    var qrCodeUrl: String,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
