/*
 * Carries the business context of a tutor request as a Gson-mapped, Java-serializable object: an
 * app id, a scene number, a stream flag and one nested parameter object per scene. Absent JSON
 * keys leave the nested objects null and the numbers at 0 or false.
 */
package hippo.api.ai_tutor.biz;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BizParams implements Serializable {
  /**
   * Every serializable class here fixes this at 0; changing it makes previously Java-serialized
   * instances fail to deserialize.
   */
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  @SerializedName("biz_app_id")
  public long bizAppId;
  @SerializedName("biz_scenes")
  public long bizScenes;
  @SerializedName("lesson_biz_params")
  public LessonBizParams lessonBizParams;
  @SerializedName("qa_biz_params")
  public QABizParams qaBizParams;
  @SerializedName("allow_stream")
  public boolean allowStream;
  @SerializedName("writing_guidance_params")
  public WritingGuidanceParams writingGuidanceParams;
  @SerializedName("integrated_chat_params")
  public IntegratedChatParams integratedChatParams;
}
