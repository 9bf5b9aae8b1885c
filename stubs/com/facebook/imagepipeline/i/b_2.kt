// Stand-in for the maker's shrunk Fresco names (com.facebook.imagepipeline.i): b_2 is Fresco's BaseRequestListener whose producer failures go to a().
package com.facebook.imagepipeline.i

import com.facebook.imagepipeline.listener.BaseRequestListener

abstract class b_2 : BaseRequestListener() {
    open fun a(requestId: String?, stage: String?, throwable: Throwable?, extraMap: MutableMap<String, String>?) {
    }

    override fun onProducerFinishWithFailure(requestId: String, producerName: String, t: Throwable, extraMap: Map<String, String>?) {
        a(requestId, producerName, t, extraMap?.toMutableMap())
    }
}
