/*
 * Handles a tap on a banner by opening its schema, then reports a click event built from the
 * banner's fields. If the schema forbids guests and the user is not logged in, it starts a login
 * and defers the schema instead. The class implements (View) -> Unit, so an instance can be passed
 * directly where a click lambda is expected.
 */
package com.jalmeria.study

import android.view.View
import androidx.collection.arrayMapOf
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.applog.TrackHelper
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.track.TraceReporter
import com.bytedance.idl.json.encode.core.ProtoJsonEncoder
import com.bytedance.news.common.service.manager.lookup.getService
import com.jalmeria.study.ad.PendingSchemaOpener
import com.jalmeria.study.ad.ScaleGifImageView
import hippo.api.turing.user_frame.kotlin.BannerInfo

internal class BannerClickHandler(
    private val info: BannerInfo,
    private val view: ScaleGifImageView
) : (View) -> Unit {

    fun onBannerClick(clickedView: View) {
        val url = info.schema
        var shouldPending = false
        // The check is a plain substring test on the whole schema, so either flag counts wherever
        // it appears in the url.
        if (url.contains("disallow_guest=1") || url.contains("disallow_guest=true")) {
            shouldPending = true
        }
        // Schemas that disallow guests require a login first
        if (getService(AccountService::class)?.isLogin() != true && shouldPending) {
            getService(AccountService::class)?.gotoLogin()
            getService(AccountService::class)?.registerLoginStateCallback(
                PendingSchemaOpener(
                    view.context, url
                )
            )
        } else {
            SchemeRouter.openScheme(view.context, url)
        }
        val eventName = "top_banner"
        val params = arrayMapOf(
            Pair("page_name", "study_homepage"),
            Pair("activity_id", info.activityId),
            Pair("banner_id", 1),
            Pair("banner_text", info.bannerText),
            Pair("button_type", "banner_click"),
            Pair("banner_info", try {
                // If encoding throws, banner_info is sent as null and the click is still reported.
                ProtoJsonEncoder.encodeJson(info)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            })
        )
        TraceReporter.reportClick(TrackHelper.logEventWithContext(view.context, eventName,
            params = params
        ), view.context)
    }

    /**
     * The clicked view is passed along, but onBannerClick takes its context from the constructor's
     * view, not from this argument.
     */
    override fun invoke(view: View) = onBannerClick(view)

}
