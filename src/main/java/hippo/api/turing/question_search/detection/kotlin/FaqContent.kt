/*
 * Bundles an optional avatar, a list of mount units and an attachment into one Gson-serializable
 * object; mounts may be null rather than empty.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FaqContent(
    @SerializedName("avatar_content")
    var avatarContent: AvatarContent? = null,
    @SerializedName("mounts")
    var mounts: List<MountUnit>? = null,
    @SerializedName("attachment")
    var attachment: Attachment? = null
): Serializable
