/*
 * Gson-mapped, Serializable chat robot profile: nickname, description, avatar image, robot and
 * conversation ids, robot type, stickers and chat background settings.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so a missing JSON key leaves its property null;
 * avatarUrl holds an Image, while chatBackgroundAvatarUrl is a plain String.
 */
data class CyberRobot (
    @SerializedName("nick_name")
    var nickName: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("avatar_url")
    var avatarUrl: Image? = null,
    @SerializedName("robot_id")
    var robotId: Long? = null,
    @SerializedName("conversation_id")
    var conversationId: Long? = null,
    @SerializedName("has_landing")
    var hasLanding: Boolean? = null,
    @SerializedName("robot_type")
    var robotType: RobotType? = null,
    @SerializedName("chat_background_color")
    var chatBackgroundColor: String? = null,
    @SerializedName("robot_stickers")
    var robotStickers: List<RobotSticker>? = null,
    @SerializedName("chat_background_avatar_url")
    var chatBackgroundAvatarUrl: String? = null
) : Serializable
