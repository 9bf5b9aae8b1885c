/*
 * Feedback payload about one resource: resourceId is a string, type says which ArtFBResourceType
 * it is, and labelIds holds the chosen label ids as longs, next to the free-text question and
 * advice fields.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CreateWritingFeedbackRequest
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("resource_id")
  public String resourceId;
  public ArtFBResourceType type;
  public String question;
  @SerializedName("label_ids")
  public List<Long> labelIds;
  public String advice;
  private static Class fieldTypeClassRef = FieldType.class;
}
