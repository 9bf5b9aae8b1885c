/*
 * Reads a JSON file whose path is the receiver string and parses it with Gson into an
 * AlphaConfigModel, returning null when that fails.
 */
@file:JvmName("AlphaConfigLoader")

package com.bytedance.edu.tutor.player.alphaplayer

import com.google.gson.Gson
import com.ss.android.agilelogger.ALog
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

fun String.loadFromFile(): AlphaConfigModel? {
    var inputStream: FileInputStream? = null
    var reader: BufferedReader? = null
    try {
        inputStream = FileInputStream(this)
        reader = BufferedReader(InputStreamReader(inputStream))

        // 读取整个文件内容
        val jsonString = reader.readText()
        return Gson().fromJson(jsonString, AlphaConfigModel::class.java)
    } catch (exception: Exception) {
        ALog.e("toAlphaConfigModel", exception.message)
    } finally {
        // 确保资源被正确关闭
        inputStream?.close()
        reader?.close()
    }
    return null
}
