// Stand-in for the maker's Fresco monitor (com.f.a): a request listener that hands each finished image request to the registered monitor.
package com.f.a

import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.request.ImageRequest
import org.json.JSONObject

class d : BaseRequestListener() {
    override fun onRequestSuccess(request: ImageRequest, requestId: String, isPrefetch: Boolean) {
        report(request, requestId, null)
    }

    override fun onRequestFailure(request: ImageRequest, requestId: String, throwable: Throwable, isPrefetch: Boolean) {
        report(request, requestId, throwable)
    }

    private fun report(request: ImageRequest, requestId: String, throwable: Throwable?) {
        val data = JSONObject().put("uri", request.sourceUri.toString()).put("request_id", requestId)
        throwable?.let { data.put("error", it.toString()) }
        c_2.monitor?.a(throwable == null, "image_load", data)
    }
}
