/*
 * Saves per-user objects as JSON files in the cache directory, one file per key in a folder named
 * by the current uid. setData runs on the IO dispatcher and serializes with a shared, lazily built
 * Gson, replacing any file already there. getData reads the file back and parses it into the
 * requested class. Both methods catch and log exceptions, so a failed read looks the same as no
 * data and a failed write gives the caller no signal.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.CacheDirUtils
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UserPersistentData {
  private val gsonDelegate by lazy { Gson() }

  val gson: Gson
    get() = gsonDelegate

  suspend fun <T> getData(key: String, clazz: Class<T>): T? {
    return withContext(Dispatchers.IO) {
      var dataStr: String? = null
      try {
        TutorLogger.verbose("开始获取文本")
        dataStr = readText(key)
        TutorLogger.verbose("文本获取成功")
        // A missing file and a blank file both return null without reaching Gson.
        if (dataStr.isNullOrBlank()) {
          return@withContext null
        }
        TutorLogger.verbose("Gson开始解析文本")
        val data = gson.fromJson(dataStr, clazz)
        TutorLogger.verbose("Gson解析完成")
        return@withContext data
      } catch (e: Exception) {
        TutorLogger.error("UserPersistentData","UserPersistentData getData error, key = $key, dataStr = $dataStr")
      }
      return@withContext null
    }
  }

  suspend fun setData(key: String, data: Any?) {
    return withContext(Dispatchers.IO) {
      try {
        val file = getFile(key)
        if (file.parentFile?.exists() == true) {
          // ignore
        } else {
          // Creates any missing folders so that createNewFile has a parent directory to write
          // into.
          file.parentFile?.mkdirs()
        }
        if(file.exists()) {
          file.delete()
        }
        file.createNewFile()
        val dataStr = gson.toJson(data)
        file.writeText(dataStr)
      } catch (e: Exception) {
        TutorLogger.error("UserPersistentData","UserPersistentData error, key = $key, data = $data, error=\n${e.stackTraceToString()}")
      }
    }
  }

  fun readText(key: String): String? {
    val file = getFile(key)
    if (file.exists()) {
      return file.readText()
    }
    return null
  }

  fun getFile(key: String): File {
    val cachePath = CacheDirUtils.getCacheDirPath(ActivityUtils.currentActivity())
    val service = getService(AccountService::class)
    // Without an account service or a uid, data goes under folder 0, so all such cases share one
    // folder.
    val uid = service?.getUid()?.toString() ?: "0"
    return File(cachePath, "user_persistent_data/${uid}/${key}.obj")
  }
}
