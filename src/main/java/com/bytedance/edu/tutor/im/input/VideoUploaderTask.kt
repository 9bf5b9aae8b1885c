/*
 * Uploads a local recording as a video and exposes the resulting video id as a DataSource2.
 * Construction records the path in AudioCache under the key and starts the upload at once on an IO
 * coroutine. The outcome is stored in result and passed to any registered callback on the main
 * thread. A callback set after completion is invoked straight away with the stored result.
 */
package com.bytedance.edu.tutor.im.input

import com.bytedance.edu.tutor.utils.Callback2
import com.bytedance.edu.tutor.utils.DataSource2
import com.bytedance.edu.tutor.voice.AudioCache
import com.ixlaren.photo.json.UploadMediaUtil
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoUploaderTask(val savePath:String, val key: String): DataSource2<String> {
    private var result: Result<String>? = null
    private var callback: Callback2<String>? = null

    init {
        AudioCache.recordLocalAudio(key, savePath)
        ALog.i("VideoUploaderTask", savePath.toString())
        doTask()
    }

    private fun doTask() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A null upload response or a missing videoId becomes a failure through the catch
                // below.
                val videoId = UploadMediaUtil.loadVideo(savePath)?.videoId?: throw Exception("vid 空")
                result = Result.success(videoId)
                ALog.i("VideoUploaderTask success", result.toString())
                withContext(Dispatchers.Main) {
                    callback?.onResult(result!!)
                }
            }catch (t: Throwable) {
                result = Result.failure(t)
                withContext(Dispatchers.Main) {
                    callback?.onResult(result!!)
                    ALog.i("VideoUploaderTask fail", t.toString())
                }
            }
        }
    }

    /**
     * Starts a new upload; result keeps the earlier outcome until the new one replaces it.
     */
    override fun reset() {
        doTask()
    }

    override fun getResult(): Result<String>? {
        return result
    }

    override fun setCallback(call: Callback2<String>) {
        if (result == null) this.callback = call else call.onResult(result!!)
    }
}
