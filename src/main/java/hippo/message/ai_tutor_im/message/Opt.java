/*
 * Holds one option of an AI tutor message as fields that Gson fills by the JSON keys in the
 * SerializedName annotations. Keys absent from the JSON leave numbers at 0, booleans false and
 * references null.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class Opt implements Serializable {
  private static final long serialVersionUID = 0L;
  /**
   * The field is static, so neither Gson nor Java serialization writes it; it only keeps a
   * reference to FieldType's class.
   */
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("opt_id")
  public int optId;

  @SerializedName("opt_type")
  public int optType;

  @SerializedName("opt_cont")
  public String optCont;

  @SerializedName("opt_icon")
  public String optIcon;

  @SerializedName("opt_after_click_cont")
  public String optAfterClickCont;

  @SerializedName("opt_full_cont")
  public String optFullCont;

  @SerializedName("after_click_type")
  public int afterClickType;

  /**
   * The JSON key is spelled has_choosen and must stay that way to match.
   */
  @SerializedName("has_choosen")
  public boolean hasChoosen;

  @SerializedName("associated_item")
  public AssociatedItem associatedItem;

  @SerializedName("jump_schema")
  public String jumpSchema;

  @SerializedName("intend")
  public int intend;

  @SerializedName("sub_intend")
  public int subIntend;

  @SerializedName("treasure_chest_item_type")
  public int treasureChestItemType;

  @SerializedName("sub_title")
  public String subTitle;

  @SerializedName("color")
  public String color;

  @SerializedName("can_show_in_placeholder")
  public boolean canShowInPlaceholder;

  @SerializedName("ext")
  public Map<String, String> ext;

}
