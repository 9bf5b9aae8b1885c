/*
 * Request body with no fields, so Gson serializes it to an empty object.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import java.io.Serializable

@RpcKeep
class GetAiLessonUgcProductionEntryRequest: Serializable
