/*
 * Fieldless Serializable type; as a plain class rather than a data class, its equality is by
 * identity.
 */
package hippo.api.turing.aigc.kotlin

import java.io.Serializable

class GetBannerContentRequest : Serializable {
}
