/*
 * Gson-mapped option holding a long guide id and three ints. The intention field has no
 * annotation, so its JSON key is the field name itself.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ColdStartOpt implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("guide_id")
  public long guideId;

  @SerializedName("guide_type")
  public int guideType;

  public int intention;

  @SerializedName("sub_guide_type")
  public int subGuideType;

}
