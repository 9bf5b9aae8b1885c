/*
 * Takes no parameters, so the request body has no fields.
 */
package hippo.ai_tutor.api.exercise.kotlin

import java.io.Serializable

class GetWrongBookReviewOptionsRequest : Serializable
