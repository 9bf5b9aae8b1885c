/*
 * Groups an OptRes and an AssociatedItem under the JSON keys opt_res and associated_item. Either
 * field stays null when its key is absent from the parsed JSON.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attachment implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("opt_res")
  public OptRes optRes;

  @SerializedName("associated_item")
  public AssociatedItem associatedItem;

}
