/*
 * Pairs an Opt with a message id under opt_message_id; a missing key leaves the id at 0.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptRes implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("opt")
  public Opt opt;

  @SerializedName("opt_message_id")
  public long optMessageId;

}
