/*
 * Describes the bot's displayed identity (name, avatar URL and signature) as three strings, each
 * null when its snake_case JSON key is missing.
 */
package hippo.api.ai_tutor.conversation;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BotPersonalityConf implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  @SerializedName("bot_name")
  public String botName;
  @SerializedName("bot_avatar_url")
  public String botAvatarUrl;
  @SerializedName("bot_signature")
  public String botSignature;
}
