/*
 * Empty serializable request with no fields, so it carries no parameters.
 */
package hippo.api.turing.activity.kotlin

import java.io.Serializable

class GetSchoolOpenActivityQRCodeRequest : Serializable
