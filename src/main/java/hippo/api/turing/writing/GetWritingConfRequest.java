/*
 * Asks for writing configuration for one subject and one grade; neither field is annotated, so
 * Gson uses subject and grade as the JSON keys.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.Grade;
import com.edu.k12.hippo.model.Subject;

import java.io.Serializable;

public class GetWritingConfRequest
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  public Subject subject;
  public Grade grade;
  private static Class fieldTypeClassRef = FieldType.class;
}
