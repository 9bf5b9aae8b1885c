/*
 * Declares no properties, so Gson serializes an instance as an empty JSON object.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import java.io.Serializable

class EnterWrongBookReportRequest : Serializable {
}
