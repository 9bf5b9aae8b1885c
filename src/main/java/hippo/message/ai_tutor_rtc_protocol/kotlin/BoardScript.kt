/*
 * Carries one board's script, Gson-mapped and Java-serializable, as the source YAML text with its
 * JSON conversion, placed by tutor part id, part index and board index.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Kotlin callers must pass the two texts and three indices; every other field defaults to null, so
 * isStream and isEnd can stay unset rather than false.
 */
data class BoardScript (

  @SerializedName("origin_yaml_data") var originYamlData : String,
  @SerializedName("converted_json_data") var convertedJsonData : String,
  @SerializedName("err_info") var errInfo : StatusInfo? = null,
  @SerializedName("tutor_part_id") var tutorPartId : Long,
  @SerializedName("part_in_tutor_idx") var partInTutorIdx : Long,
  @SerializedName("board_idx") var boardIdx : Long,
  @SerializedName("board_image_conf") var boardImageConf : Map<String,String>? = null,
  @SerializedName("image_search_res") var imageSearchRes : ImageSearchResult? = null,
  @SerializedName("board_type") var boardType : BoardType? = null,
  @SerializedName("new_board_image_conf")var newBoardImageConf: Map<String, ImageInfo>? = null,
  @SerializedName("is_stream") var isStream: Boolean? = null,
  @SerializedName("is_end") var isEnd: Boolean? = null

):Serializable
