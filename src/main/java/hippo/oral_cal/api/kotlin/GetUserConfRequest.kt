/*
 * Marks a Java-serializable request type that carries no fields.
 */
package hippo.oral_cal.api.kotlin

import java.io.Serializable

class GetUserConfRequest : Serializable
