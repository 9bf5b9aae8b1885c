/*
 * Handles the bullet.debugAlogUpload bridge call. It collects ALog files for a requested time
 * range, zips them into the app's files directory, and posts the archive with app and device
 * details to an upload endpoint as multipart form data. handle does the work on the calling thread
 * up to the zip step, then starts a new thread for uploadFile. uploadFile reports the outcome
 * through the callback saved in bridgeCallBack and shows toasts on the main thread through
 * mainHandler. UPLOAD_URL and bridgeCallBack are instance state that handle writes and the upload
 * thread reads.
 */
package com.bytedance.stark.plugin.bullet.bridge

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.WindowDecorViews
import com.bytedance.ies.bullet.core.BulletEnv
import com.bytedance.ies.bullet.core.container.IBulletContainer
import com.bytedance.ies.bullet.core.kit.bridge.BaseBridgeMethod
import com.bytedance.ies.bullet.core.model.context.ContextProviderFactory
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringChecker
import com.bytedance.ies.bullet.service.base.bridge.IBridgeMethod
import com.bytedance.sdk.xbridge.cn.protocol.StatefulMethod
import com.ss.android.agilelogger.ALog
import org.json.JSONObject
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class BulletDebugAlogUploadMethodBridge(private val providerFactory: ContextProviderFactory) :
        BaseBridgeMethod(providerFactory), StatefulMethod {

    /**
     * Holds the callback from the latest handle call; uploadFile reads it on the worker thread to
     * report success or failure.
     */
    var bridgeCallBack: IBridgeMethod.ICallback? = null

    /**
     * This is the default endpoint. handle replaces it when the request carries an uploadURL that
     * StringChecker accepts, and the new value stays in place for later calls.
     */
    var UPLOAD_URL = "https://logs.example/api/uploadAlog"
    override val name: String = "bullet.debugAlogUpload"

    /**
     * Bound to the main looper so that toasts requested from the upload thread run on the UI
     * thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override var access: IBridgeMethod.Access = IBridgeMethod.Access.PRIVATE

    private fun getContext() =
            providerFactory.provideInstance(IBulletContainer::class.java)?.bulletContext

    override fun handle(params: JSONObject, callback: IBridgeMethod.ICallback) {
        // clientId, startTime, endTime and kani are read with get methods, so a missing key throws
        // out of handle before a callback is stored; uploadURL is optional.
        var clientId = params.getString("clientId")
        var startTime = params.getLong("startTime")
        var endTime = params.getLong("endTime")
        var uploadURL = params.optString("uploadURL")
        var kani = params.getString("kani")
        bridgeCallBack = callback
        // Both bounds are divided by 1000 with integer division before the range query; for
        // example, 5000123 becomes 5000.
        startTime = startTime / 1000
        endTime = endTime / 1000
        if (StringChecker.isValid(uploadURL)) {
            UPLOAD_URL = uploadURL
        }
        // Files are looked up only when start is before end. Otherwise files is null and zipFiles
        // writes nothing.
        val files = if ((startTime < endTime)) {
            // The flush is asynchronous, so the one-second sleep gives pending log lines time to
            // reach disk before the files are listed. An interrupt is only logged.
            ALog.asyncFlush()
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                ALog.d(name, "flush error" + e.message)
            }
            ALog.getALogFiles(startTime, endTime)
        } else {
            null
        }
        // type, clientId and kani are added after the device info, so they come last in the
        // LinkedHashMap and therefore last among the form parts.
        val map = getInfo()
        map["type"] = 1
        map["clientId"] = clientId
        map["kani"] = kani
        val zipPath = getContext()?.context?.filesDir?.path + "/upload/uploadALog.zip"
        // Removes any archive left by an earlier call. If no files are found, no new archive is
        // written, and uploadFile's read then fails and reports through onError.
        File(zipPath).delete()
        zipFiles(files, zipPath)
        val zipFile = File(zipPath)
        // Network I/O runs on a new thread. handle returns without invoking the callback;
        // uploadFile invokes it later.
        Thread(Runnable {
            uploadFile(zipFile, map)
        }).start();
    }


    /**
     * Builds the text form fields in insertion order; without a context, the map comes back empty.
     */
    private fun getInfo(): MutableMap<String, Any> {
        val map: MutableMap<String, Any> = LinkedHashMap()
        val context = getContext()?.context
        if (context != null) {
            val packageName = context.packageName
            //获取版本号
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            if (packageInfo != null) {
                val versionCode = packageInfo.versionName
                map["versionName"] = versionCode
            }
            map["packageName"] = packageName
            val model = Build.MODEL
            val brand = Build.BRAND
            // Gives the brand alone if model is null, the model if it already contains the brand,
            // and otherwise the brand, a space and the model. For example, brand X with model Y1
            // gives "X Y1", while model "X Y1" stays as it is.
            val device = when {
                model == null -> brand
                brand != null -> {
                    if (model.contains(brand)) {
                        model
                    } else {
                        "$brand $model"
                    }
                }
                else -> model
            }
            map["device"] = device
            map["bulletVersion"] = "6.9.14-lts"
            // Uses a fallback value when the environment reports no app id.
            map["aid"] = BulletEnv.getInstance().appId ?: ""
        }
        return map
    }


    /**
     * Converts the path strings to File objects and zips them. Null or empty input leaves no
     * archive, and any exception is logged rather than thrown.
     */
    private fun zipFiles(files: List<String>?, zipPath: String?) {
        if (files == null || files.isEmpty()) {
            return
        }
        try {
            val list = ArrayList<File>()
            files.forEach {
                list.add(File(it))
            }
            zip(list, zipPath)
        } catch (e: Exception) {
            ALog.d(name, "zip files error" + e.message)
        }
    }

    /**
     * Creates missing parent directories and then the file itself. parentFile!! throws for a path
     * that has no parent.
     */
    private fun createFile(path: String?): File {
        val file = File(path)
        val parentFile = file.parentFile!!
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    /**
     * Each existing file becomes an entry named by its bare file name, and missing files are
     * skipped. A duplicate name makes putNextEntry throw, which lands in the catch below.
     */
    private fun zip(list: List<File>, zipPath: String?) {
        if (list.isEmpty()) {
            return
        }
        val buf = ByteArray(1024)

        val zipFile = createFile(zipPath)

        var fileInputStream: FileInputStream? = null
        var zos: ZipOutputStream? = null
        try {
            zos = ZipOutputStream(FileOutputStream(zipFile))
            for (file in list) {
                if (!file.exists()) continue
                zos.putNextEntry(ZipEntry(file.name))
                fileInputStream = FileInputStream(file)
                var len: Int = 0
                // The let stores the read count in len and keeps looping while it is positive, so
                // copying stops at end of stream.
                while (fileInputStream.read(buf).let {
                            len = it
                            it > 0
                        }) {
                    zos.write(buf, 0, len)
                }
                fileInputStream.close()
                zos.closeEntry()
            }
        } catch (e: Exception) {
            ALog.d(name, "zip error" + e.message)
            // Deletes the archive after a failure so that a partial zip is not left for upload.
            zipFile.delete()
        } finally {
            fileInputStream?.close()
            zos?.close()
        }
    }

    /**
     * @param file   上传的文件
     * @param params 请求参数 String `params`
     * @return 返回response数据
     */
    fun uploadFile(file: File?, params: Map<String, Any>): String? {
        // Returns the response body only on HTTP 200 and null otherwise; the outcome also reaches
        // the callback and a toast.
        var res: String? = null
        val end = "\r\n" //换行
        val twoHyphens = "--" //前缀
        // The random UUID separates the parts, and the closing line is that boundary with two
        // hyphens on each side.
        val boundary = UUID.randomUUID().toString()//分割线
        var connection: HttpURLConnection? = null
        var dos: DataOutputStream? = null
        var `is`: InputStream? = null
        try {
            val url = URL(UPLOAD_URL)
            connection = url.openConnection() as HttpURLConnection
            connection.readTimeout = 60000
            connection.connectTimeout = 60000 //连接超时时间
            connection.doInput = true //允许输入
            connection.doOutput = true //允许输出
            connection.useCaches = false //不使用Cache
            connection.requestMethod = "POST"
            connection.setRequestProperty("connection", "keep-alive")
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=$boundary") //定义请求体内容类型

            //发送文件数据
            dos = DataOutputStream(connection.outputStream)
            val sb = StringBuilder()

            // Each entry becomes a text/plain part: boundary line, disposition header naming the
            // key, content type, blank line, the value's string form, and a line break.
            if (params.isNotEmpty()) {
                for (entry in params.entries) {
                    sb.append(twoHyphens)
                    sb.append(boundary)
                    sb.append(end)
                    sb.append("Content-Disposition:form-data;name=\"${entry.key}\"" + end)
                    sb.append("Content-Type:text/plain;charset=" + "UTF-8" + end)
                    sb.append(end)
                    sb.append(entry.value)
                    sb.append(end)
                }
            }
            if (StringChecker.isValid(sb.toString())) {
                dos.write(sb.toString().toByteArray(Charsets.UTF_8))
            }

            //file
            if (file != null) {
                /*filename是文件的名字，包含后缀名的       比如:abc.png*/
                val fileBuffer =
                        StringBuffer().append(twoHyphens)
                                .append(boundary)
                                .append(end)
                                .append(
                                        "Content-Disposition: form-data; name=\"" + file.name + "\"; filename=\"" + file.name
                                                + "\"" + end)
                                .append("Content-Type: " + "application/zip;" + end)
                                .append(end).toString()
                // The file part uses the file name as both the field name and the filename, with
                // application/zip content. The closing boundary, the response read and every
                // callback sit inside this null check.
                dos.write(fileBuffer.toByteArray(Charsets.UTF_8))
                /*数据输入流,用于读取文件数据,得到文件的数据流*/
                `is` = FileInputStream(file)
                val buffer = ByteArray(1024)
                var len = `is`.read(buffer)
                while (len != -1) {
                    dos.write(buffer, 0, len)
                    len = `is`.read(buffer)
                }
                `is`.close()
                dos.write(end.toByteArray(Charsets.UTF_8))

                //结尾行
                val endLine = twoHyphens + boundary + twoHyphens + end
                dos.write(endLine.toByteArray(Charsets.UTF_8))
                dos.flush()

                //得到响应码
                val respCode = connection.responseCode
                WindowDecorViews.log("Upload", "response code:$respCode")
                WindowDecorViews.log("Upload", "request success")
                // Only status 200 counts as success. The JSON sent to onComplete holds the raw
                // body under result and the status under code.
                if (respCode == 200) {
                    val `in` = connection.inputStream
                    val sb2 = StringBuffer()
                    sb2.append(String(`in`.readBytes(), Charsets.UTF_8))
                    res = sb2.toString()
                    WindowDecorViews.log(
                            "Upload",
                            "result : $res"
                    )
                    val jsonResult = JSONObject()
                    jsonResult.put("result", res)
                    jsonResult.put("code", respCode)
                    showToast(
                            getContext()?.context,
                            "上传接口调用成功:" + jsonResult
                    )
                    bridgeCallBack?.onComplete(jsonResult)
                } else {
                    showToast(
                            getContext()?.context,
                            "上传日志失败请稍后再试,Response Code:" + respCode + "，message:" + connection.responseMessage
                    )
                    // Any other status reaches onError with code 0 and the status in the message.
                    bridgeCallBack?.onError(0,"upload failed,code:" +respCode)
                }
            }
        } catch (e: Exception) {
            // Any exception, including a missing archive or an unreachable host, is reported
            // through onError, the log and a toast.
            bridgeCallBack?.onError(0,"upload failed,error:" +e.message)
            ALog.d(name, "upload error" + e.message)
            showToast(getContext()?.context, "上传日志失败请稍后再试,错误信息:" + e.message)
        } finally {
            // Closing is wrapped in its own try, so a close failure is only logged and disconnect
            // still runs.
            try {
                `is`?.close()
                dos?.close()
            } catch (e: Exception) {
                ALog.d(name, "close error" + e.message)
            }
            connection?.disconnect()
        }
        return res
    }

    /**
     * Posts to the main looper because uploadFile calls this from a worker thread; nothing is
     * shown without a context.
     */
    private fun showToast(context: Context?, message: String) {
        if (context != null) {
            mainHandler.post {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Does nothing, so the stored callback and URL stay set.
     */
    override fun release() {

    }

}
