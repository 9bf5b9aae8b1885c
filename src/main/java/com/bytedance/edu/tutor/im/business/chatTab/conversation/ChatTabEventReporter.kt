/*
 * Contract for reporting events as parameter maps, with a separate flush() call.
 */
package com.bytedance.edu.tutor.im.business.chatTab.conversation

interface ChatTabEventReporter {
  fun reportEvent(params: Map<String, Any?>)
  fun flush()
}
