/*
 * Handles the reply to an SSR hydrate template request. A failed request or a failed byte read is
 * reported through the loader with code -3 and both URLs, and processing stops there. Otherwise
 * the resource URI and response go to any secure checker the loader finds, and a new template load
 * starts from the fetched bytes. loadTemplate therefore runs only when the request succeeded and
 * its bytes were read.
 */
package com.bytedance.android.anniex.resource

import com.bytedance.android.anniex.model.TemplateParams
import com.bytedance.forest.model.p
import com.bytedance.ies.bullet.b.r
import com.bytedance.ies.bullet.b.v
import com.zenlafen.tasm.TemplateData

internal class HydrateCallback(
    private val prefix: String,
    private val params: TemplateParams,
    private val hydrateInfo: v,
    private val loader: TemplateLoader,
    private val listener: LoadListener
) : (p) -> Unit {
    override fun invoke(hydrateResp: p) {
        if (!hydrateResp.q_3) {
            var err =
                "${prefix}ssr hydrate template request failed"
            err += ", cause by:" + hydrateResp.r_3
            err += ". ssr_url:" + params.url
            err += ", hydrate_url:" + hydrateInfo.b
            loader.reportLoadFailure(
                params.reportTarget,
                params.reportContext,
                -3,
                err,
                listener
            )
            return
        }

        // A throwing read is reported like a failed request and then mapped to null, so the elvis
        // return skips the checker and the load.
        val tpBytes = runCatching { hydrateResp.e() }.getOrElse { e ->
            var err =
                "${prefix}fetch ssr hydrate template bytes failed, cause by:"
            err += e.message
            err += ". ssr_url:" + params.url
            err += ", hydrate_url:" + hydrateInfo.b
            loader.reportLoadFailure(
                params.reportTarget,
                params.reportContext,
                -3,
                err,
                listener
            )
            null
        } ?: return
        loader.findSecureChecker(params)
            ?.a(r(params.resourceUri, hydrateResp), true, "AnnieXSSR")

        // The copy makes the fetched bytes the template source and reuses the url shown as
        // hydrate_url above; every other field carries over from the SSR params.
        val hydrateParams = params.copy(
            source = TemplateParams.TemplateSource(
                TemplateParams.ByteTemplate(tpBytes),
                hydrateInfo.b,
                TemplateData.a(hydrateInfo.d)
            ),
            url = hydrateInfo.b
        )
        loader.loadTemplate(hydrateParams)
    }
}
