/*
 * Request with no fields, so Gson writes it as an empty JSON object.
 */
package hippo.ai_tutor.api.kotlin

import java.io.Serializable

class GetSearchKnowledgeRecQuesRequest : Serializable
