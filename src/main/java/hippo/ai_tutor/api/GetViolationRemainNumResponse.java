/*
 * Response holding the int remain_num and the StatusInfo; remain_num is a primitive, so an absent
 * key reads as 0, not null.
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetViolationRemainNumResponse implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("remain_num")
  public int remainNum;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
}
