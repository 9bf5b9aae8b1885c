/*
 * Request with no fields, so Gson writes it as an empty JSON object.
 */
package hippo.api.turing.user_frame.kotlin

import java.io.Serializable

class GetAppLaunchConfRequest : Serializable {
}
