/*
 * Request type with no fields, so it carries no parameters.
 */
package hippo.api.turing.material.kotlin

import java.io.Serializable

class GetFinishReadingMaterialPageRequest: Serializable
