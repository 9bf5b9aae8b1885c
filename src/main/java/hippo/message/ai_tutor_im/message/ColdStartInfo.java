/*
 * Gson-mapped record with two long ids, an int group type and a list of ColdStartOpt entries. The
 * opts list uses its field name as its key and is null when that key is missing.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ColdStartInfo implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("record_id")
  public long recordId;

  @SerializedName("cold_start_id")
  public long coldStartId;

  @SerializedName("group_type")
  public int groupType;

  public List<ColdStartOpt> opts;

}
