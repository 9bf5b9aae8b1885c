/*
 * Asks native code to write stack data into a directory under the app's files dir, then sends that
 * path to Npth as a custom native crash titled "Pitaya Execute Timeout". reportAllNativeStack
 * prepares the directory, runs the native call on a fresh thread, and picks an uploader by
 * checking which Npth classes are present. uploadOneV3 and uploadOneV4 reach Npth's upload
 * routines only by reflection. Both uploaders treat any Exception as a failed upload: they pass
 * the file to j.a and print the trace instead of rethrowing.
 */
package com.bytedance.pitaya.bdcomponentimpl.crash

import android.content.Context
import android.os.Process
import com.bytedance.crash.util.j
import com.bytedance.pitaya.bdcomponentimpl.BdComponent
import com.bytedance.pitaya.thirdcomponent.crash.ThreadStackReporter
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class NpthStackReporter : ThreadStackReporter {

    /**
     * Touching BdComponent runs its init block, which hands "PitayaBdComponent" to
     * SystemApiHooks.loadLibrary; the external nativeGenerateAllStack can only be called once its
     * native code has been loaded.
     */
    init {
        BdComponent.initialize()
    }

    private val NPTH_PATH = "/Pitaya/NPTH"

    override fun reportAllNativeStack(context: Context, message: String, extra: String?) {
        val path = context.filesDir.absolutePath + this.NPTH_PATH
        // File work, the native call and the upload all run on a new thread outside any pool, so
        // the caller returns at once and failures never reach it.
        Thread {
            val file = File(path)
            // An existing directory is first passed to j.a and must then be recreated by mkdirs.
            // If mkdirs returns false in either branch, an empty line is printed and nothing is
            // generated or uploaded.
            if (file.exists()) {
                j.a(file)
                if (!file.mkdirs()) {
                    println("")
                    return@Thread
                }
            } else {
                if (!file.mkdirs()) {
                    println("")
                    return@Thread
                }
            }
            this.nativeGenerateAllStack(path)
            // zipFile names the same path the native call was given; the upload only goes ahead if
            // something exists there.
            val zipFile = File(path)
            if (!zipFile.exists()) {
                return@Thread
            }
            // If the marker classes of both Npth generations are present, getNpthVersion reports
            // V3. If neither is present, the generated data stays on disk and only a message is
            // printed.
            when (this.getNpthVersion()) {
                NpthVersion.V3 -> {
                    this.uploadOneV3(zipFile, message, extra)
                }
                NpthVersion.V4 -> {
                    this.uploadOneV4(zipFile, message, extra)
                }
                else -> {
                    println("Unknown NPTH version")
                }
            }
        }.start()
    }

    external fun nativeGenerateAllStack(path: String)

    fun uploadOneV3(file: File, info: String, extra: String?) {
        try {
            // d.a is called with null, a stack text made of a fixed signal line plus one frame
            // line ending in info, a fixed title, and the literals "unknown" and "1". Its result
            // is the object that gets uploaded.
            val d = com.bytedance.crash.entity.d.a(null,
                "Signal 0(Pitaya Execute Timeout)\n" +
                    "#00 pc 000000000004aecc  $info", "Pitaya Execute Timeout", "unknown", "1")
            // extra must be JSON object text, and each value is stringified. For example,
            // {"n":1,"o":{"p":2}} gives n="1" and o="{"p":2}", and each pair is handed to both d.a
            // and d.b. Malformed JSON throws JSONException, which the catch below handles as a
            // failed upload.
            extra?.also {
                val json = JSONObject(it)
                json.keys().forEach { k ->
                    val v = json[k].toString()
                    d.a(k, v)
                    d.b(k, v)
                }
            }
            // The upload call is a static uploadExceptionZip found at runtime. Its parameter types
            // are the entry's class, the class of CustomBody.DEFAULT_TOKEN, a primitive long and
            // File, and it is invoked with the current time in milliseconds.
            val u = Class.forName("com.bytedance.crash.upload.b")
            val cb = Class.forName("com.bytedance.crash.entity.CustomBody")
            val th = cb.getDeclaredField("DEFAULT_TOKEN").get(null)
            val m = u.getMethod("uploadExceptionZip", d.javaClass, if (th == null) null else th.javaClass, Long::class.javaPrimitiveType, file.javaClass)
            m.invoke(null, d, th, System.currentTimeMillis(), file)
        } catch (th: Exception) {
            j.a(file)
            th.printStackTrace()
        }
    }

    fun uploadOneV4(file: File, info: String, extra: String?) {
        try {
            // com.bytedance.crash.h.f
            // com.bytedance.crash.monitor.h
            // com.bytedance.crash.monitor.f
            // com.bytedance.crash.entity.Header
            // com.bytedance.crash.CrashType NATIVE_CUSTOMIZE
            // com.bytedance.crash.upload.m
            // com.bytedance.crash.d.g
            // com.bytedance.crash.upload.CrashUploader
            val f = Class.forName("com.bytedance.crash.h.f")
            val h = Class.forName("com.bytedance.crash.monitor.h")
            val l = Class.forName("com.bytedance.crash.monitor.f")
            val header = Class.forName("com.bytedance.crash.entity.Header")
            val crashType = Class.forName("com.bytedance.crash.CrashType")
            val m = Class.forName("com.bytedance.crash.upload.m")
            val g = Class.forName("com.bytedance.crash.d.g")
            val u = Class.forName("com.bytedance.crash.upload.CrashUploader")
            // The constructor takes eight arguments in this order: three Strings, a Map, three
            // more Strings and a primitive int.
            val td = f.getConstructor(String::class.java
                , String::class.java
                , String::class.java
                , MutableMap::class.java
                , String::class.java
                , String::class.java
                , String::class.java
                , Int::class.javaPrimitiveType
            )
            // Same conversion as in uploadOneV3: every top-level JSON value becomes its string
            // form in extraMap. If extra is null, the map stays empty.
            var extraMap = mutableMapOf<String, String>()
            extra?.also {
                val json = JSONObject(it)
                json.keys().forEach { k ->
                    val v = json[k].toString()
                    extraMap[k] = v
                }
            }
            // Arguments mirror the V3 entry, plus the type string "native_exception" and this
            // process's pid.
            val data = td.newInstance(null
                , "Signal 0(Pitaya Execute Timeout)\n" +
                    "#00 pc 000000000004aecc  $info"
                , "Pitaya Execute Timeout"
                , extraMap
                , "unknown"
                , "1"
                , "native_exception"
                , Process.myPid())
            // The object returned by the static getAppMonitor is needed by both createEventHeader
            // and toJsonObject, so it must be fetched before either.
            val config = h.getDeclaredMethod("getAppMonitor").invoke(null)
            val type = crashType.getDeclaredField("NATIVE_CUSTOMIZE").get(null)
            // The header is built for CrashType.NATIVE_CUSTOMIZE with the current time and pid.
            // getDeclaredMethod only finds methods declared directly on each class, not inherited
            // ones.
            val headerObject = header.getDeclaredMethod("createEventHeader", l, Long::class.javaPrimitiveType, type.javaClass, Int::class.javaPrimitiveType)
                .invoke(null, config, System.currentTimeMillis(), type, Process.myPid())
            val headerJson = headerObject.javaClass.getDeclaredMethod("getJson").invoke(headerObject)
            val body = f.getDeclaredMethod("toJsonObject", l).invoke(data, config)
            // The request body has the shape {"data":[body],"header":headerJson}. The same header
            // JSON also supplies the query parameters appended to the upload URL.
            val bodyJson = JSONObject()
            val bodyArray = JSONArray()
            bodyArray.put(body)
            bodyJson.put("data", bodyArray)
            bodyJson.put("header", headerJson)
            val url = g.getDeclaredMethod("getExceptionZipUploadUrl").invoke(null)
            val uploadUrl = m.getDeclaredMethod("appendUrlParamsByHeader", String::class.java, JSONObject().javaClass).invoke(null, url, headerJson)
            // Sends the serialized body, with the single file as the attachment array.
            u.getDeclaredMethod("uploadNativeExceptionLog", String::class.java, String::class.java, Array<File>::class.java)
                .invoke(null, uploadUrl, bodyJson.toString(), arrayOf(file))
        } catch (th: Exception) {
            j.a(file)
            th.printStackTrace()
        }
    }

    fun getNpthVersion(): NpthVersion {
        try {
            Class.forName("com.bytedance.crash.entity.CustomBody")
            return NpthVersion.V3
        } catch (e: ClassNotFoundException) {
        }
        try {
            Class.forName("com.bytedance.crash.h.f")
            return NpthVersion.V4
        } catch (e: ClassNotFoundException) {}
        return NpthVersion.Unknown
    }
}

enum class NpthVersion {
    V3, V4, Unknown
}
