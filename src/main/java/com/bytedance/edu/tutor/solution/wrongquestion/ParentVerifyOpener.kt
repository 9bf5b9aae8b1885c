/*
 * When invoked, opens the parent status verification page. It builds a route URL from a
 * normal-type verify model and starts the route from the widget's context.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.common.roma.util.JsonUtils
import com.bytedance.edu.tutor.roma.ParentStatusVerifyModel
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.bytedance.router.i

internal class ParentVerifyOpener(private val widget: AnalysisAreaWidgetV3) {
    operator fun invoke() {
        openParentVerify()
    }

    private fun openParentVerify() {
        val model = ParentStatusVerifyModel("", ParentStatusVerifyModel.Type.normal)
        i.a(widget.context, JsonUtils.buildRouteUrl(model.path, model)).a()
    }
}
