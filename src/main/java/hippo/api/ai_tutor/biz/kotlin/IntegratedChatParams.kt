/*
 * An empty Serializable class with no fields; it is not a data class, so instances compare by
 * identity.
 */
package hippo.api.ai_tutor.biz.kotlin

import java.io.Serializable

class IntegratedChatParams : Serializable {
}
