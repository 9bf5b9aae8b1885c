package hippo.api.turing.writing_v2.kotlin

import com.bytedance.rpc.model.kotlin.WritingRecordType
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** A getWritingRecord response */
data class GetWritingRecordResponse(

  /** tab_detail_list */
  @SerializedName("tab_detail_list")
  var tabDetailList: MutableList<WritingTabDetail>,

  /** cn_record_info */
  @SerializedName("cn_record_info")
  var cnRecordInfo: CnWritingRecordInfo? = null,

  /** context_token */
  @SerializedName("context_token")
  var contextToken: String,

  /** writing_record_id */
  @SerializedName("writing_record_id")
  var writingRecordId: Long,

  /** conv_id */
  @SerializedName("conv_id")
  var convId: Long,

  /** theme */
  @SerializedName("theme")
  var theme: String,

  /** render_version */
  @SerializedName("render_version")
  var renderVersion: String? = null,

  /** record_type */
  @SerializedName("record_type")
  var recordType: WritingRecordType? = null,

  /** status_info */
  @SerializedName("status_info")
  var statusInfo: StatusInfo

) : Serializable
