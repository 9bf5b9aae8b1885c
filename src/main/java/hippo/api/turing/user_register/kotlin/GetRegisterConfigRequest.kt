/*
 * Empty request body that carries no fields and only marks the call.
 */
package hippo.api.turing.user_register.kotlin

import java.io.Serializable

class GetRegisterConfigRequest : Serializable
