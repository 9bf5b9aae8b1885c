/*
 * Request with no properties; instances compare by identity, not content.
 */
package hippo.api.turing.material.kotlin

import java.io.Serializable

class GetWritingPageConfigRequest : Serializable
