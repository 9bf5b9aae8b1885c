/*
 * Request for the course home page that sends no parameters, only the type itself.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import java.io.Serializable

@RpcKeep
class GetAiLessonCourseHomeRequest : Serializable
