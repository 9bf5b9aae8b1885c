/*
 * A request type with no fields, so the body names no user.
 */
package hippo.api.demo.user.kotlin

import java.io.Serializable

class DemoGetUserInfoRequest : Serializable
