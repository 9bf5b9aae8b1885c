/*
 * Service contract that takes a context and then expands a diagnose view or collapses it, each
 * reporting success.
 */
package com.bytedance.ies.stark.core.resource

import android.content.Context
import android.view.View
import com.bytedance.ies.stark.framework.service.IAutoService

interface IDiagnoseViewService : IAutoService {
    fun setContext(context: Context)

    fun expand(view: View): Boolean

    fun collapse(): Boolean
}
