/*
 * Sends one image URI under img_uri; WritingOCRResponse replies with theme, style and word limit,
 * the same fields that UpdateWritingRecordRequest sets.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WritingOCRRequest
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("img_uri")
  public String imgUri;
  private static Class fieldTypeClassRef = FieldType.class;
}
