/*
 * Gson-mapped pair of an item id and an integer item type, each read and written under the
 * snake_case JSON key in its annotation.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssociatedItem implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("associated_item_id")
  public long associatedItemId;

  @SerializedName("associated_item_type")
  public int associatedItemType;

}
