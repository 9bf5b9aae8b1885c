/*
 * Loads one Typeface into a shared field that getTypeface returns; the field stays null until a
 * load succeeds. loadFont first tries a file of that name already extracted to the cache
 * directory. If that file is absent or fails to load, it scans a zip asset for an entry named
 * fontName, writes the entry to the same cache file and loads from it. Failures are logged and
 * leave the earlier typeface in place.
 */
package com.edu.tutor.guix.style

import android.graphics.Typeface
import com.bytedance.edu.tutor.tools.AppContext
import com.ss.android.agilelogger.ALog
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

/**
 * description: 字体加载工具类
 */
object FontLoader {

    // 私有变量存储字体类型
    private var typeface: Typeface? = null

    /**
     * description: 获取字体类型
     * @return Typeface? 加载的字体类型
     */
    fun getTypeface(): Typeface? {
        return typeface
    }

    /**
     * description: 加载字体
     * @param assetName String 字体资源名称
     * @param fontName String 字体文件名
     */
    fun loadFont(assetName: String, fontName: String) {
        val tag = "TextResourceUtils"
        val context = AppContext.getContext()
        val file = File(context.cacheDir, fontName)
        // A cached file that fails to load falls through to extraction, which overwrites it with
        // the entry from the asset.
        if (file.exists()) {
            try {
                val newTypeface: Typeface? = Typeface.createFromFile(file)
                if (newTypeface != null) {
                    typeface = newTypeface
                    ALog.d(tag, "load font from cache success")
                    return
                }
            } catch (exception: Exception) {
                ALog.e(tag, "load font from cache failed", exception)
            }
        }
        try {
            context.assets.open(assetName).use { inputStream ->
                ZipInputStream(inputStream).use { zipInputStream ->
                    var entry = zipInputStream.nextEntry
                    // If no entry matches fontName, the loop ends without writing anything and
                    // typeface keeps its previous value.
                    while (entry != null) {
                        if (entry.name == fontName) {
                            FileOutputStream(file).use { outputStream ->
                                zipInputStream.copyTo(outputStream)
                            }
                            typeface = Typeface.createFromFile(file)
                            ALog.d(tag, "load font from asset success")
                            return
                        }
                        zipInputStream.closeEntry()
                        entry = zipInputStream.nextEntry
                    }
                }
            }
        } catch (e: Exception) {
            ALog.e(tag, "load font from asset failed", e)
        }
    }

}
