/*
 * Groups per-conversation settings for dialog, personality, speech, violation, chest and feedback
 * into one serializable object. Its fields carry no SerializedName, so Gson keys them by their
 * Java names, such as chest.
 */
package hippo.api.ai_tutor.conversation;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class ConversationConf implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  public DialogConf dialog;
  public BotPersonalityConf personality;
  public TtsConf tts;
  public ViolationConf violation;
  public TreasureChestConf chest;
  public FeedbackConf feedback;
}
