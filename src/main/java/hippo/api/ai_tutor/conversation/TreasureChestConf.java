/*
 * Holds the treasure chest's ordered list of items under the key chest_items; the list is null
 * when the key is absent.
 */
package hippo.api.ai_tutor.conversation;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TreasureChestConf implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  @SerializedName("chest_items")
  public List<TreasureChestItem> chestItems;
}
