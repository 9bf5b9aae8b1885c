/*
 * Request type with no fields, so it carries no data; as a plain class rather than a data class,
 * it compares by identity.
 */
package hippo.api.ai_tutor.story_book.kotlin

import java.io.Serializable

class KeepAliveInStoryBookRequest : Serializable
