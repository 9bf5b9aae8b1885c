/*
 * Request with no fields, so the instance alone makes up the whole request.
 */
package hippo.api.turing.aigc.kotlin

import java.io.Serializable

class GetStoryHomeRequest : Serializable {
}
