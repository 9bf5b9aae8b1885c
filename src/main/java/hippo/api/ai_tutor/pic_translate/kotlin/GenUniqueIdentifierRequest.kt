/*
 * Field-less serializable request that Gson turns into an empty JSON object.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import java.io.Serializable

class GenUniqueIdentifierRequest : Serializable
