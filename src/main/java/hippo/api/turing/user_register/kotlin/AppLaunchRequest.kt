/*
 * Request type with no fields, so Gson writes it as an empty JSON object.
 */
package hippo.api.turing.user_register.kotlin

import java.io.Serializable

class AppLaunchRequest : Serializable
