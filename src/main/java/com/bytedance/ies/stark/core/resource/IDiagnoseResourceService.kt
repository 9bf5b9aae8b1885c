/*
 * Service contract that decides whether some data needs a diagnose view and builds that view, with
 * an optional callback.
 */
package com.bytedance.ies.stark.core.resource

import android.content.Context
import android.view.View
import com.bytedance.ies.stark.framework.service.IAutoService

interface IDiagnoseResourceService : IAutoService {
    fun isNeedToShowDiagnose(data: Any?): Boolean

    fun generateDiagnoseView(data: Any?, context: Context?, callback: Runnable?): View?
}
