/*
 * Requests one page of writing records by offset and limit, both longs; for example, offset 20
 * with limit 10 asks for records 21 to 30.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class WritingRecordListRequest
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  public long offset;
  public long limit;
  private static Class fieldTypeClassRef = FieldType.class;
}
