/*
 * Serves as a request with no parameters, so Gson writes any instance as an empty JSON object.
 */
package hippo.api.turing.essay_correct.kotlin

import java.io.Serializable

class GetCorrectConfigRequest : Serializable
