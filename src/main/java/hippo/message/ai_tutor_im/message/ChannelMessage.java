/*
 * Gson-mapped channel message with an int channel type under channel_type and a string content
 * keyed by its field name.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelMessage implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("channel_type")
  public int channelType;

  public String content;

}
