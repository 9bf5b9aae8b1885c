/*
 * Pairs a chest entry's type with an Intention. The intent field has no SerializedName, so its
 * JSON key is the Java name intend.
 */
package hippo.api.ai_tutor.conversation;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TreasureChestItem implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  public Intention intend;
  @SerializedName("item_type")
  public TreasureChestItemType itemType;
}
