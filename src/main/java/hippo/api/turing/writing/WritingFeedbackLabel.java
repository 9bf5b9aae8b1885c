/*
 * One feedback label with its group, id, name and icon URI. nextLabelId lists the ids of other
 * labels, linking labels into a graph whose starting ids are listed in WritingFbConf.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WritingFeedbackLabel
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("group_id")
  public int groupId;
  @SerializedName("label_id")
  public int labelId;
  @SerializedName("label_name")
  public String labelName;
  @SerializedName("icon_uri")
  public String iconUri;
  @SerializedName("next_label_id")
  public List<Integer> nextLabelId;
  private static Class fieldTypeClassRef = FieldType.class;
}
