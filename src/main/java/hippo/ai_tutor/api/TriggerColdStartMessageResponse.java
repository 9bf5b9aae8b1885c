/*
 * Response to the cold start trigger, holding only the StatusInfo read from "status_info", so the
 * outcome is known from its status code.
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TriggerColdStartMessageResponse implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
}
