/*
 * Acts as a no-argument callback that opens the parent status verification page, routing from the
 * widget's context.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.common.roma.util.JsonUtils
import com.bytedance.edu.tutor.roma.ParentStatusVerifyModel
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnalysisWidget
import com.bytedance.router.Router

/**
 * 描述：家长状态页跳转
 */
internal class ParentStatusNavigator(private val widget: SimilarAnalysisWidget) : () -> Unit {

    override fun invoke() {
        openParentStatusPage()
    }

    private fun openParentStatusPage() {
        val model = ParentStatusVerifyModel("", ParentStatusVerifyModel.Type.normal)
        // The model's path and the model itself are packed into one route URL, which Router then
        // opens.
        val packJson = JsonUtils.buildRouteUrl(model.path, model)
        Router.buildRoute(widget.context, packJson).open()
    }
}
