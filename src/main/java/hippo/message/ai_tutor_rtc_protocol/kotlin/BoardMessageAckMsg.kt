/*
 * Declares a Serializable class with no fields, so an instance carries nothing beyond its type.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import java.io.Serializable

class BoardMessageAckMsg() : Serializable
