/*
 * Empty request for the subject book cover list.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import java.io.Serializable

/**
 * Declares no fields, so nothing needs setting before sending.
 */
class GetSubjectBookCoverListRequest : Serializable
