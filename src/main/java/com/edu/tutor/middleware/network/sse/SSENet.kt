/*
 * Sends GET or POST requests through the shared ISSEApi service and turns the streamed body into
 * ISSECallback calls. Both entry points build the same header list and timeout object, then pass
 * the call to addToTask, which enqueues it. When a response's c() is true, the body is read line
 * by line and split into blocks at blank lines, and each block goes to recevied. Otherwise, or
 * when the request fails, failed is called.
 */
package com.edu.tutor.middleware.network.sse

import com.bytedance.common.utility.b.a_2
import com.bytedance.frameworks.baselib.network.http.cronet.impl.c_2
import com.bytedance.retrofit2.ac
import com.bytedance.retrofit2.b_2
import com.bytedance.retrofit2.mime.h
import com.bytedance.ttnet.b.e
import com.edu.tutor.middleware.network.retrofit.RetrofitClient
import com.google.gson.Gson
import com.ss.android.agilelogger.ALog
import java.io.BufferedReader

object SSENet {
    val TAG = "SSENet"
    /**
     * Marks where the JSON payload begins inside a block; toFlow cuts at the final brace of this
     * tag.
     */
    val DATA_TAG = "\ndata:{"
    val gson = Gson()
    /**
     * Created once, the first time the object is used, and shared by both request methods.
     */
    val service: ISSEApi = RetrofitClient.initialize().createService(ISSEApi::class.java)

    // seconds
    var totalTimeout = 300
    var stepTimeout = 30

    fun getSSE(url:String, callback: ISSECallback, queryMap: Map<String, Any> = HashMap<String, Any>(), headerMap: Map<String, Any> = HashMap<String, Any>(), useSse: Boolean = true) {
        ALog.e(TAG,"getSSE")
        val headers: MutableList<com.bytedance.retrofit2.client.b_2> = ArrayList()
        headers.add(com.bytedance.retrofit2.client.b_2("Content-Type", "application/json"))
        headers.add(com.bytedance.retrofit2.client.b_2("Connection", "keep-alive"))
        // Caller headers are appended after the defaults, so a caller's Content-Type adds a second
        // entry instead of replacing the first.
        headerMap.forEach { (k, v) ->
            headers.add(com.bytedance.retrofit2.client.b_2(k, v.toString()))
        }
        ALog.e(TAG,"doGetSSE")

        service.doGetSSE(useSse, url, queryMap, headers, e().apply {
            // Seconds become milliseconds here: the default 300 gives 300000, and 30 gives 30000
            // for each of the three step fields.
            i = totalTimeout * 1000L
            c = stepTimeout * 1000L
            d = stepTimeout * 1000L
            e = stepTimeout * 1000L
        }).apply {
            addToTask(this, callback)
        }
    }

    fun postSSE(url:String, callback: ISSECallback, queryMap: Map<String, Any>, headerMap: Map<String, Any>, body: Any? ="", useSse: Boolean = true) {
        ALog.e(TAG,"postSSE")
        val headers: MutableList<com.bytedance.retrofit2.client.b_2> = ArrayList()
        headers.add(com.bytedance.retrofit2.client.b_2("Content-Type", "application/json"))
        headers.add(com.bytedance.retrofit2.client.b_2("Connection", "keep-alive"))
        headerMap.forEach { (k, v) ->
            headers.add(com.bytedance.retrofit2.client.b_2(k, v.toString()))
        }
        ALog.e(TAG,"doPostSSE")
        service.doPostSSE(useSse, url, queryMap, body, headers, e().apply {
            i = totalTimeout * 1000L
            c = stepTimeout * 1000L
            d = stepTimeout * 1000L
            e = stepTimeout * 1000L
        }).apply {
            addToTask(this, callback)
        }
    }

    /**
     * Returns the b of the first entry named x-tt-logid, or an empty string when the response, its
     * list or a match is absent.
     */
    fun getLogId(response: ac<h>?): String = response?.b()?.find { it.a == "x-tt-logid" }?.b ?: ""

    private fun addToTask(
        call: b_2<h>,
        callback: ISSECallback
    ) {
        ALog.e(TAG,"addToTask")
        call.enqueue(object : com.bytedance.retrofit2.e<h> {
            override fun onResponse(call: b_2<h>, response: ac<h>) {
                val logId = getLogId(response)
                ALog.d(TAG, "[addToTask] onResponse logId=$logId")
                // Body reading runs in the block passed to execute rather than directly in
                // onResponse.
                a_2.a().execute{
                    if (response.c()) {
                        ALog.e(TAG,"addToTask success")
                        // start is called before any body line is read.
                        callback.start()
                        var reader: BufferedReader? = null
                        try {
                            reader =  response.b.G_().bufferedReader()
                            ALog.e(TAG,"addToTask reader line")

                            reader?.run {
                                val stringBuilder = StringBuilder()
                                var line: String? = readLine()

                                while (line != null){
                                    ALog.d(TAG, "line$line")
                                    // Each non-empty line is kept with a newline, and a blank line
                                    // ends the block. For the lines event:m, data:{} and a blank
                                    // line, recevied gets event:m\ndata:{}\n. Repeated blank lines
                                    // send nothing, because the builder is already empty.
                                    if (line.isNotEmpty()) {
                                        stringBuilder.append(line + "\n")
                                    }else if (stringBuilder.isNotEmpty()) {
                                        callback.recevied(stringBuilder.toString(),logId)
                                        stringBuilder.clear()
                                    }

                                    line = readLine()
                                }
                                ALog.e(TAG,"addToTask Finish$stringBuilder")
                                // finish receives only the text after the last blank line, or an
                                // empty string when the stream ended with one.
                                callback.finish(stringBuilder.toString(), logId)
                            }

                        } catch (t: Throwable) {
                            // Throwables raised by the callbacks themselves also land here and are
                            // reported to failed with code -111.
                            ALog.e(TAG,"addToTask err:$t")
                            if (t.message.isNullOrEmpty()) callback.failed(-111, "response readLine error$t", logId)
                            else callback.failed(-111, "response readLine error：${t.message}", logId)
                        } finally {
                            // Close errors are caught and logged, so nothing escapes the finally
                            // block after a callback has already run.
                            runCatching {
                                ALog.e(TAG,"reader.close:0")
                                reader?.close()
                            }.onFailure {
                                ALog.e(TAG,"addToTask err: reader.close():$it")
                            }
                        }
                    } else {
                        ALog.e(TAG,"response err" + response.a().toString() + "//" + response.d())
                        // a() becomes the failure code, and d() is appended to the message only
                        // when it is non-empty.
                        if (response.d().isNullOrEmpty()) callback.failed(response.a(), "response status error", logId)
                        else callback.failed(response.a(),  "response status error：${response.d()}", logId)
                    }
                }
            }

            override fun onFailure(call: b_2<h>, t: Throwable) {
                ALog.e(TAG,"onFailure err" + t)
                // There is no response here, so the log id is empty. The code is the a of a c_2
                // throwable, and -111 otherwise.
                if (t.message.isNullOrEmpty()) callback.failed((t as? c_2)?.a ?: -111, "response onFailure", "")
                else callback.failed((t as? c_2)?.a ?: -111, "response onFailure：${t.message}", "")
            }
        })
    }
}
