/*
 * Carries no fields; as a plain class, instances are equal only by identity.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import java.io.Serializable

class UserInterruptMsg : Serializable {

}
