/*
 * A request type with no fields, so its body carries no data.
 */
package hippo.api.demo.ping.kotlin

import java.io.Serializable

class DemoPingRequest : Serializable
