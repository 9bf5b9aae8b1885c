/*
 * A field-less Java-serializable request, so an instance carries only its type.
 */
package hippo.oral_cal.api.kotlin

import java.io.Serializable

class OralCalConfigRequest : Serializable
