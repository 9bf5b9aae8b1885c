/*
 * Request type carrying no fields at all.
 */
package hippo.api.turing.writing_v2.kotlin

import java.io.Serializable

class GetCameraGuideConfRequest : Serializable
