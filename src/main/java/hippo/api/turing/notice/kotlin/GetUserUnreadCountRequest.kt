package hippo.api.turing.notice.kotlin

import java.io.Serializable

/**
 * Asks for the signed-in user's unread notice count; the request carries no parameters.
 */
class GetUserUnreadCountRequest : Serializable
