/*
 * Contract for setting a page with an optional visitor mode and for exposing a nullable parameter
 * reporter.
 */
package com.bytedance.edu.tutor.im.common.contract

import com.bytedance.edu.tutor.account.VisitorModeType

public interface ViewModelInitializer {

    fun setPage(page: String, type: VisitorModeType? = null)

    fun getConversationCallback(): ParamsReporter?
}
