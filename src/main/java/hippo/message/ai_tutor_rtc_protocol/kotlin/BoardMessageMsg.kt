/*
 * Carries one board update for a tutor round and part: its board scripts, image configuration maps
 * and latest board part index, mapped to JSON keys through Gson.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Two image maps exist side by side: the required boardImageConf maps strings to strings, while
 * newBoardImageConf maps strings to ImageInfo and, like isHistory, defaults to null.
 */
data class BoardMessageMsg(
    @SerializedName("tutor_id")
    var tutorId: Long,
    @SerializedName("tutor_round_id")
    var tutorRoundId: Long,
    @SerializedName("tutor_part_id")
    var tutorPartId: Long,
    @SerializedName("board_scripts")
    var boardScripts: List<BoardScript>,
    @SerializedName("board_image_conf")
    var boardImageConf: Map<String, String>,
    @SerializedName("latest_board_part_idx")
    var latestBoardPartIdx: Long,
    @SerializedName("new_board_image_conf")
    var newBoardImageConf: Map<String, ImageInfo>? = null,
    @SerializedName("is_history")
    var isHistory: Boolean? = null,
) : Serializable
