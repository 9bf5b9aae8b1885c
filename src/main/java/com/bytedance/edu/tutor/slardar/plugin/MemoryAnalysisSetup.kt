/*
 * Adds a MemoryWidget to the builder receiver and returns that same builder, so the call can sit
 * inside a builder chain. The widget's file callback asks Tailor to dump heap data into the file
 * it is given and logs the path first.
 */
package com.bytedance.edu.tutor.slardar.plugin

import android.text.TextUtils
import com.bytedance.memory.MemoryWidget
import com.bytedance.tailor.Tailor
import com.ss.android.agilelogger.ALog
import java.io.File

fun com.bytedance.apm.config.c_2.a_2.installMemoryWidget(): com.bytedance.apm.config.c_2.a_2 {
    this.a(
        MemoryWidget(
            com.bytedance.memory.f.a_2.a().a(object : com.bytedance.memory.f.a_2.b_2 {
                // Returns true only when the dump call completes. A null file makes file!! throw a
                // NullPointerException, which the Throwable catch logs and turns into false, as it
                // does for any failure in the dump.
                override fun a(file: File?): Boolean {
                    try {
                        ALog.e(
                            "MemoryAnalysisPlugin", "path:${file!!.absolutePath}"
                        )
                        Tailor.dumpHprofData(
                            file.absolutePath,
                            true
                        )
                        return true
                    } catch (e: Throwable) {
                        ALog.e("MemoryAnalysisPlugin", "e:${e.message}")
                    }
                    return false
                }

            }).a(), null
        )
    )

    this.a { scene ->
        if (!TextUtils.isEmpty(scene)) {
            when (scene) {
                "reach_top_java" -> {
                }
            }
        }
    }
    return this
}
