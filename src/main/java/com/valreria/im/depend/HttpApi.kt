/*
 * Posts requests and returns a FlowNetResult; one overload takes a body of any type, the other a
 * map of strings, and both may throw.
 */
package com.valreria.im.depend

interface HttpApi {
    @Throws(Exception::class)
    fun executePost(url: String, body: Any, headers: Map<String, String> = emptyMap(), extra: Map<String, String> = emptyMap()): FlowNetResult

    @Throws(Exception::class)
    fun executePost(url: String, body: Map<String, String>, headers: Map<String, String> = emptyMap(), extra: Map<String, String> = emptyMap()): FlowNetResult
}
