/*
 * A stored writing record: its theme, style and word limit, its versions as a list of
 * WritingVersion, content, creation and update times as longs in milliseconds, a schema string and
 * a conv_id long. Because the keys match, the id field and the settings fields line up with
 * UpdateWritingRecordRequest.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WritingRecord
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("writing_record_id")
  public long writingRecordId;
  public String theme;
  public String style;
  @SerializedName("word_limit")
  public WordLimit wordLimit;
  @SerializedName("writing_version_list")
  public List<WritingVersion> writingVersionList;
  public String content;
  @SerializedName("create_time_ms")
  public long createTimeMs;
  @SerializedName("update_time_ms")
  public long updateTimeMs;
  public String schema;
  @SerializedName("conv_id")
  public long convId;
  private static Class fieldTypeClassRef = FieldType.class;
}
