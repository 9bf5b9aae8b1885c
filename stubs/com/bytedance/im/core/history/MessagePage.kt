// Stand-in for the maker's IM SDK message page (com.bytedance.im.core.history.MessagePage): one page of messages that a
// preview listener is handed; its callers read none of its members.
package com.bytedance.im.core.history

class MessagePage
