/*
 * Declares a Serializable type with no properties, so its instances carry no data.
 */
package hippo.service.common.ai_tutor.kotlin

import java.io.Serializable

class IntegratedChatParams : Serializable
