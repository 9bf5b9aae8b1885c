/*
 * Gson-mapped card payload holding an int card type, text content, an attachment, a list of mount
 * units, an int transfer type and a stream key.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardMessage implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("card_type")
  public int cardType;

  public String content;

  /**
   * Has no annotation, so Gson uses the field name attachment as the JSON key.
   */
  public hippo.message.ai_tutor_im.message.Attachment attachment;

  @SerializedName("mount_unit")
  public List<MountUnit> mountUnit;

  @SerializedName("transfer_type")
  public int transferType;

  @SerializedName("stream_key")
  public String streamKey;

}
