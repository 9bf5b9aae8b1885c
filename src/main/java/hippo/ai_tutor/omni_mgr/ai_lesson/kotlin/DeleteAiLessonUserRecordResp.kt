/*
 * Empty response to the record deletion request; it carries no fields to read.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep

import java.io.Serializable

@RpcKeep
class DeleteAiLessonUserRecordResp : Serializable
