package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.turing.writing.kotlin.ChineseModule

import java.io.Serializable

/** InspireDialogConfig */
data class InspireDialogConfig(

  /** inspiration模块的配置 */
  @SerializedName("module_config")
  var moduleConfig: MutableMap<WritingTabType, ChineseModule>

) : Serializable
