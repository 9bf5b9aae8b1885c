package hippo.api.turing.question_search.question.kotlin

import java.io.Serializable

/**
 * Request with no fields, so Gson serializes it to an empty JSON object.
 */
class GetSearchRecordConfigRequest : Serializable {
}
