/*
 * Target that shows either the plain hint or a nullable recommended hint.
 */
package com.bytedance.edu.tutor.im.business.chatTab.hint

interface HintView {
  fun setHint(hint: String)
  fun setRecHint(hint: String?)
}
