// Stand-in for the maker's container security SDK (package com.bytedance.ies.argus.aspect.eventCenter): a container's page info and target, written out with the events of a verification.
package com.bytedance.ies.argus.aspect.eventCenter

import android.net.Uri
import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject

class ContainerEventCenter {
    private val aspectCenter = AspectCenter()
    var pageName: String? = null
    var pageExtras: Bundle? = null
    var target: Uri? = null

    fun getAspectCenter(): AspectCenter = aspectCenter

    fun setPageInfo(pageName: String?, extras: Bundle?) {
        this.pageName = pageName
        this.pageExtras = extras
    }

    fun setParams(target: Uri?) {
        this.target = target
    }

    fun buildJson(events: Collection<Any?>): JSONObject = JSONObject()
        .put("page_name", pageName)
        .put("target", target?.toString())
        .put("events", JSONArray(events))
}
