/*
 * Turns a stream of blank-line separated blocks into a cold Flow of T, parsing each block's
 * payload with SSENet's shared Gson. Reading starts only when the flow is collected. The reader is
 * closed when reading ends, whether normally or by error.
 */
@file:JvmName("SSENetKt")

package com.edu.tutor.middleware.network.sse

import com.ss.android.agilelogger.ALog
import java.io.BufferedReader
import java.io.InputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Wraps the stream in a BufferedReader, which uses UTF-8 by default in Kotlin, and delegates to
 * BufferedReader.toFlow.
 */
suspend inline fun <reified T> InputStream.toFlow(): Flow<T> = bufferedReader().toFlow()

@JvmName("toFlowOfReader")
suspend inline fun <reified T> toFlow(reader: BufferedReader): Flow<T> = reader.toFlow()

suspend inline fun <reified T> BufferedReader.toFlow(): Flow<T> {
    val reader = this
    return flow {
        try {
            if (reader == null) {
                ALog.e(SSENet.TAG,"toFlow:reader")
                throw Exception("reader null")
            }

            val data = StringBuilder()
            var line = reader.readLine()
            ALog.e(SSENet.TAG,"toFlow:reader line")

            while (line != null) {
                if (line.isNotEmpty()) {
                    data.append(line + "\n")
                } else if (data.isNotEmpty()) {
                    // keep the opening brace of the data payload
                    val indexOf = data.indexOf(SSENet.DATA_TAG)
                    // For event:m\ndata:{"a":1}\n the tag is found at 7, so the cut starts at
                    // 7+7-1=13, the brace. A block that starts with data:{ gives an indexOf of -1
                    // and a start of 5, which again lands on the brace.
                    var oneData = data.substring(indexOf + SSENet.DATA_TAG.length - 1).trim()
                    ALog.d("SSENet","org=$data" + "_data=" + oneData)

                    // A block that Gson cannot parse ends the flow through the catch below.
                    val json = SSENet.gson.fromJson(oneData, T::class.java)
                    emit(json)
                    data.clear()
                }
                line = reader.readLine()
            }

            // The trailing block, if any, is cut to the brace like the others.
            if (data.isNotEmpty()) {
                val indexOf = data.indexOf(SSENet.DATA_TAG)
                val oneData = data.substring(indexOf + SSENet.DATA_TAG.length - 1).trim()
                val json = SSENet.gson.fromJson(oneData, T::class.java)
                emit(json)
            }

        } catch (e: Throwable) {
            ALog.e(SSENet.TAG,"toFlow:e:${e.message}")
            runCatching {
                ALog.e(SSENet.TAG,"toFlow:reader.close:1:$e")
                reader.close()
            }.onFailure {
                ALog.e(SSENet.TAG,"toFlow:reader.close() error:$it")
            }
            // The error is rethrown to the collector after the close, and finally then closes the
            // reader again.
            throw e
        } finally {
            runCatching {
                ALog.e(SSENet.TAG,"toFlow:reader.close:2")
                reader.close()
            }.onFailure {
                ALog.e(SSENet.TAG,"toFlow: reader.close() finally error:$it")
            }
        }
    }
}
