/*
 * Describes a role for Gson: a nickname, a GenderEnum gender, a list of skill names, and an avatar
 * given both as a string and as an Image.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.GenderEnum
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * avatar and avatarImg are separate fields; nothing here keeps them consistent, and either may be
 * null.
 */
data class RoleConfig (

  /**
   * 昵称
   **/
  @SerializedName("nickname")
  var nickname : String? = null,

  /**
   * 性别
   **/
  @SerializedName("gender")
  var gender : GenderEnum? = null,

  /**
   * 技能名称
   **/
  @SerializedName("skills")
  var skills : List<String>? = null,

  @SerializedName("avatar")
  var avatar : String? = null,

  @SerializedName("avatar_img")
  var avatarImg : Image? = null

) : Serializable
