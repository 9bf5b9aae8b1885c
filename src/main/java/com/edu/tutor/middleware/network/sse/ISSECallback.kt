/*
 * Receives one streamed response's start, event blocks, final text and failures.
 */
package com.edu.tutor.middleware.network.sse

interface ISSECallback {
    fun recevied(rawMsg: String, logId:String)
    fun start()
    fun finish(fullTxt:String, logId:String)
    fun failed(code:Int, msg:String, logId:String)
}
