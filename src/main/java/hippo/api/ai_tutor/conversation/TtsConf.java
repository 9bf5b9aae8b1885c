/*
 * Holds text-to-speech settings as three doubles that the class does not bound. Only speech rate
 * is renamed for JSON, and absent keys leave each value at 0.0.
 */
package hippo.api.ai_tutor.conversation;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TtsConf implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  // 音量
  public double volume;
  // 音高
  public double tone;
  // 语速
  @SerializedName("speech_rate")
  public double speechRate;
}
