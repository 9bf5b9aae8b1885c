// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.kit.resourceloader): the resource loader; finds a channel's bundle under the app's offline files (files/offline/<channel>/<bundle>) and hands its path on, or the error.
package com.bytedance.ies.bullet.kit.resourceloader

import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.ies.bullet.service.base.ba
import com.bytedance.ies.bullet.service.base.resourceloader.config.j
import java.io.File
import java.io.FileNotFoundException

class i private constructor() {
    fun a(url: String, config: j, resolve: (ba) -> Unit, reject: (Throwable) -> Unit) {
        val file = File(File(File(AppContext.getContext().filesDir, "offline"), config.channel), config.bundle)
        if (file.isFile) {
            resolve(ba(file.absolutePath))
        } else {
            reject(FileNotFoundException(url.ifEmpty { file.path }))
        }
    }

    companion object {
        private val loader = i()

        @JvmStatic
        fun a(): i = loader
    }
}
