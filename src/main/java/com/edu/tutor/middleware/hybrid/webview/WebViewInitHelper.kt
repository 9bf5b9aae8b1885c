package com.edu.tutor.middleware.hybrid.webview

import android.app.Application

/**
 * Sets up the web kernel at start-up: its pre-initialisation tasks run through [WebviewPreInit].
 */
object WebViewInitHelper {

    fun init(application: Application) {
        WebviewPreInit.startPreInit()
    }

    /**
     * For a kernel that is set up in a process of its own; the pre-initialisation is the same.
     */
    fun initIndependent(application: Application) {
        init(application)
    }
}
