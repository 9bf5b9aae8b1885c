/*
 * Reports a loading_page event with the wiki page's load time, using a start time stored in the
 * pending bundle. It only reports when that bundle's wiki_id matches the URL's wiki_id and the
 * start time is positive.
 */
package com.bytedance.edu.tutor.hybrid.scene

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.json.build

class WikiDetailsHandler: UriHandler {

  override fun handle(url: Uri, pendingBundle: Bundle?) {

    if(pendingBundle == null) {
      return
    }

    val stop = SystemClock.elapsedRealtime()
    val wikiId = pendingBundle.getString("wiki_id", "")
    if(wikiId != url.getQueryParameter("wiki_id")) {
      return
    }

    val start = pendingBundle.getLong("__start_time", 0L)
    if(start <= 0L) {
      return
    }

    TutorEventTracker.trackEvent("loading_page", build {
      val json = this
      url.queryParameterNames.forEach {
        json.putOptional(it, url.getQueryParameter(it))
      }

      json.putOptional("page_name", "wiki_loading_result")
      // The load time is stop minus start, narrowed to Int. For example, a start of 1000 and a
      // stop of 1850 give a loading_time of 850.
      json.putOptional("loading_time", (stop - start).toInt())
    })
  }
}
