/*
 * Request type with no fields or body, usable as a parameterless call argument.
 */
package hippo.ai_tutor.api.kotlin

import java.io.Serializable

class GetImageCreateAttrRequest : Serializable
