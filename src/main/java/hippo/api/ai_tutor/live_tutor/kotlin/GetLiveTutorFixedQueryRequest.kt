/*
 * A request type with no fields at all, only marked Serializable.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import java.io.Serializable

class GetLiveTutorFixedQueryRequest : Serializable
