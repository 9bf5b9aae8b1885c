/*
 * Holds lesson-scene request parameters as public fields that Gson maps by snake_case names, with
 * ids and positions as longs and references as strings.
 */
package hippo.api.ai_tutor.biz;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LessonBizParams implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  @SerializedName("lesson_id")
  public long lessonId;
  @SerializedName("session_id")
  public long sessionId;
  @SerializedName("unique_id")
  public String uniqueId;
  @SerializedName("question_id")
  public long questionId;
  @SerializedName("sub_question_id")
  public long subQuestionId;
  @SerializedName("snapshot_id")
  public String snapshotId;
  @SerializedName("screenshot_uri")
  public String screenshotUri;
  /**
   * With no SerializedName, subject and vid use their Java names as JSON keys, unlike the
   * snake_case keys around them.
   */
  public long subject;
  public String vid;
  @SerializedName("video_pos")
  public long videoPos;
  /**
   * referStartPos and referEndPos are plain longs with no check that start precedes end; missing
   * keys leave both at 0.
   */
  @SerializedName("refer_start_pos")
  public long referStartPos;
  @SerializedName("refer_end_pos")
  public long referEndPos;
  @SerializedName("refer_content")
  public String referContent;
}
