/*
 * Groups writing-record settings read from JSON: inspireDialogConfig must be passed to the
 * constructor, while the day count and parental-control flag are nullable and default to null.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CnWritingRecordInfo(
    @SerializedName("parental_verification_day")
    var parentalVerificationDay: Int? = null,
    @SerializedName("inspire_dialog_config")
    var inspireDialogConfig: InspireDialogConfig,
    @SerializedName("disable_parent_control")
    var disableParentControl: Boolean? = null
) : Serializable
