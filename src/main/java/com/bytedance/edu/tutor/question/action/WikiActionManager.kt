/*
 * Preloads and opens wiki detail pages for a WikiEntryItem. preload passes the wiki id to
 * prefetchWikiDetailData, which registers a prefetch request with PrefetchManager on an IO
 * coroutine. openWiki shows the page in a PopupHybridFragment using a URL that WikiUrlBuilder
 * builds from the item, and it flags the popup as preloaded. The object keeps no state of its own.
 */
package com.bytedance.edu.tutor.question.action

import android.net.Uri
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.framework.base.vm.launchCoroutine
import com.bytedance.edu.tutor.json.build
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.question.WikiEntryItem
import com.bytedance.edu.tutor.question.widget.PopupHybridFragment
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.foundation.util.collection.ParamMaps
import com.bytedance.ies.bullet.prefetch.PrefetchManager
import com.bytedance.ies.bullet.prefetch.PrefetchResource
import com.edu.tutor.guix.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray

object WikiActionManager {
    fun preload(wiki: WikiEntryItem) {
        Logger2.debug("WikiPreloadManager", "wiki=" + wiki.wiki + "//" + wiki.wikiTrace)
        this.prefetchWikiDetailData(wiki.wiki.id)
    }

    /**
     * Each call creates a new IO scope and does not keep it, so the job cannot be cancelled from
     * here. Repeated calls for the same id each register their own prefetch.
     */
    private fun prefetchWikiDetailData(id: Long) {
        CoroutineScope(Dispatchers.IO).launchCoroutine {
            // The prefetch key is the detail endpoint with enable_prefetch=true appended. The
            // request described below posts to the same endpoint without that parameter.
            val uri = Uri.parse("https://api.tutor.example/turing/qs/v1/wiki/get").buildUpon()
                .appendQueryParameter("enable_prefetch", "true").build()
            // Prefetch config for the wiki detail request
            PrefetchManager.prefetch(uri, PrefetchResource(build {
                put("apis", JSONArray().apply {
                    put(build {
                        put("url", "https://api.tutor.example/turing/qs/v1/wiki/get")
                        put("method", "post")
                        put("headers", build {
                            put("Accept", "application/json, text/plain, */*")
                            put("Content-Type", "application/json")
                            put("Api-Js-Conv", "str")
                        })
                        put("data", build {
                            // wiki_ids is a static value holding a one-element array with the id
                            // as a string. For example, id 42 becomes ["42"].
                            put("wiki_ids", build {
                                put("type", "static")
                                put("value", JSONArray().apply {
                                    put(id.toString())
                                })
                            })
                        })
                        // A prefetched response stays valid for 300000 ms, which is five minutes.
                        put("expireMs", 300000L)
                        put("needCommonParams", true)
                    })
                })
            }))
        }
    }

    /**
     * contentHeight is forwarded unchanged to the popup under ARGUMENT_CONTENT_HEIGHT.
     */
    fun openWiki(activity: FragmentActivity?, wiki: WikiEntryItem, contentHeight: Int) {
        // When the activity is not alive, the method returns without a toast or a log.
        if (!UiUtil.isActivityAlive(activity)) {
            return
        }
        val charSequence: CharSequence? = wiki.wiki.schema
        // A null or empty schema shows a "configuration error, please retry" toast and opens
        // nothing. For example, schema "" stops here.
        if (charSequence == null || charSequence.length == 0) {
            ToastManager.show("配置错误，请重试")
            return
        }
        // This null check lets activity be passed as non-null below.
        if (activity != null) {
            Logger2.debug("PopupHybridFragment", "openWiki begin")
            // The launch time comes from SystemClock.elapsedRealtime, which is monotonic and
            // unaffected by wall-clock changes.
            PopupHybridFragment.launch(
                activity,
                WikiUrlBuilder.buildWikiUrl(wiki, activity),
                ParamMaps.of(
                    "com.edu.tutor.hybrid.ARGUMENT_CLOSE_TRACE" to "wiki_return",
                    "com.edu.tutor.hybrid.ARGUMENT_LAUNCH_TIME" to SystemClock.elapsedRealtime(),
                    "com.edu.tutor.hybrid.ARGUMENT_HYBRID_SCENE" to "wiki_details",
                    "com.edu.tutor.hybrid.ARGUMENT_WITH_CLOSE" to true,
                    "com.edu.tutor.hybrid.ARGUMENT_WITH_PRELOAD" to true,
                    "ARGUMENT_CONTENT_HEIGHT" to contentHeight
                ),
                "hybrid_popup_wiki"
            )
            Logger2.debug("PopupHybridFragment", "openWiki end")
        }
    }
}
