package com.edu.tutor.middleware.hybrid.bullet

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.ies.bullet.core.a.a.b_2
import com.bytedance.ies.bullet.kit.web.delegate.c_2
import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.tutor.middleware.hybrid.BulletLogger

class BulletWebViewClient(val providerFactory: b_2) : c_2() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        BulletLogger.info("DefaultBulletWebViewClient", "shouldOverrideUrlLoading url:$url")

        // This branch returns true even when there is no current activity or when startActivity
        // throws; in that case the error is only logged.
        if (url != null && url.startsWith("weixin://")) {
            try {
                AppContextHolder.currentActivity()?.also {
                    val weixinIntent = Intent()
                        .apply {
                            action = Intent.ACTION_VIEW
                            data = Uri.parse(url)
                        }
                    it.startActivity(weixinIntent)
                }
            } catch (e: Exception) {
                Logger2.error("shouldOverrideUrlLoading", e.message)
            }
            // 明确告知WebView忽略该请求
            return true
        }

        return AsyncRunner.runSafely(
            block = {
                val whiteList = a_2.a(IThirdPartySchema::class)?.thirdPartySchemaList.orEmpty()
                for (whiteUrl in whiteList) {
                    if (url?.startsWith(whiteUrl) == true) {
                        return@runSafely true
                    }
                }
                return@runSafely false
            },
            onError = { error ->
                BulletLogger.error("DefaultBulletWebViewClient", "shouldOverrideUrlLoading error", error)
                false
            }
        )
    }

    companion object
}
