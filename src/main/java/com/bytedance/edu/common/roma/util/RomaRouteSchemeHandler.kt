package com.bytedance.edu.common.roma.util

import android.content.Context
import com.bytedance.router.RouteIntent
import com.bytedance.router.Router
import com.bytedance.router.interceptor.RouteInterceptor

/**
 * Watches routes whose table entry names a scheme model: when the query gave no model, the error
 * is reported through RomaContextHolder. The route itself goes on to its page.
 */
class RomaRouteSchemeHandler : RouteInterceptor {
    override fun matchInterceptRules(routeIntent: RouteIntent?): Boolean {
        val model = modelClass(routeIntent) ?: return false
        return model.isNotEmpty() && routeIntent?.intent?.hasExtra(SCHEMA_MODEL_KEY) != true
    }

    override fun onInterceptRoute(context: Context?, routeIntent: RouteIntent?): Boolean {
        RomaContextHolder.reportError(
            RomaErrorType.MODEL_PARSE_FAILED,
            mapOf("url" to routeIntent?.url, "model" to modelClass(routeIntent))
        )
        return false
    }

    private fun modelClass(routeIntent: RouteIntent?): String? =
        Router.routeKey(routeIntent?.url)?.let { Router.getMapping()["$it::model"] }

    companion object {
        private const val SCHEMA_MODEL_KEY = "param_schema_model"
    }
}
