/*
 * Opens the parent-status verification page through the router when invoked, using the analysis
 * widget's context to start it.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.common.roma.util.JsonUtils
import com.bytedance.edu.tutor.roma.ParentStatusVerifyModel
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.bytedance.router.Router

internal class WrongQuestionResultFragmentV2LaunchParentVerify(
    private val widget: AnalysisAreaWidgetV3
) : () -> Unit {
    override fun invoke() {
        this.launchParentVerify()
    }

    private fun launchParentVerify() {
        // The model carries an empty first value and the normal verification type.
        val model = ParentStatusVerifyModel(
            "",
            ParentStatusVerifyModel.Type.normal
        )
        // The route URL combines the model's own path with the model itself, so the page receives
        // these fields.
        val path = JsonUtils.buildRouteUrl(model.getPath(), model)
        Router.buildRoute(
            this.widget.getContext(),
            path
        ).open()
    }
}
