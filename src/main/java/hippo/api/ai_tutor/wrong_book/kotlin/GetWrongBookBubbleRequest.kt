/*
 * Has no fields, so Gson writes it as an empty JSON object.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import java.io.Serializable

class GetWrongBookBubbleRequest : Serializable
