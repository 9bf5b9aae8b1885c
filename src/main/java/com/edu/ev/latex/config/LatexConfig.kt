/*
 * Keeps process-wide LaTeX rendering settings in one singleton: image hosts, internal callbacks
 * and the application context. setImageHosts stores hosts, resolveImageUrls joins them with
 * relative paths, and checkImageHost throws when a required host is missing.
 */
package com.edu.ev.latex.config

import android.content.Context
import android.graphics.Color
import android.net.Uri
import com.edu.ev.latex.android.LaTeXtView
import com.edu.ev.latex.android.b.ParseCallback
import com.edu.ev.latex.android.b.ParseObserver

object LatexConfig {

    /**
     * 图片的主机地址
     */
    var imageHost = ""

    /**
     * 为 true 时，checkImageHost 要求必须已设置 imageHost
     */
    var requireImageHost = true

    /**
     * 备选图片地址
     */
    var backupImageHosts = arrayListOf<String>()

    var baseUrl = ""

    var defaultColor = Color.parseColor("")

    internal var viewConfig: ParseCallback? = null

    internal var preInterceptor: ParseObserver? = null

    internal var viewCallback: LaTeXtView.ErrorListener? = null

    internal lateinit var context: Context

    internal var initialized = false

    fun init(context: Context) {
        // Only the first call stores anything, and it keeps the application context.
        if (!this::context.isInitialized) {
            this.context = context.applicationContext
        }
    }

    /**
     * 设置图片域名及备选域名
     */
    fun setImageHosts(imageHost: String, backupImageHosts: List<String>) {
        // Empty arguments leave the earlier host or backup list unchanged; a non-empty list
        // replaces the old one.
        if (imageHost.isNotEmpty()) {
            this.imageHost = imageHost.appendSuffix("")
        }

        if (backupImageHosts.isNotEmpty()) {
            this.backupImageHosts.clear()
            backupImageHosts.forEach {
                this.backupImageHosts.add(it.appendSuffix(""))
            }
        }
    }

    /**
     * 从相对地址生成出网络地址
     */
    fun resolveImageUrls(imagePath: String): Pair<String, ArrayList<String>> {
        val backupUrls = ArrayList<String>()
        val url = Uri.parse(imagePath)
        return Pair(
            if (url.scheme.isNullOrEmpty()) {
                backupImageHosts.forEach {
                    backupUrls.add(it + imagePath.removePrefix("/"))
                }
                imageHost + imagePath.removePrefix("/")
            } else imagePath,
            backupUrls
        )
    }

    /**
     * 判断 imageHost 是否初始化完毕，如果没有初始化完毕，则会抛出异常
     */
    fun checkImageHost() {
        if (requireImageHost && imageHost.isEmpty()) {
            throw IllegalArgumentException("You must set a default image server by LatexConfiguration.setImageHost()")
        }
    }
}
