/*
 * Creating a writing record takes no input fields, so Gson writes this body as an empty JSON
 * object.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class CreateWritingRecordRequest
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
}
