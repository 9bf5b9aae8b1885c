/*
 * Each run builds a LynxError with a fixed code and message, gives it the url and bundle name,
 * then passes it to the loader's devtool; a null devtool means nothing is sent.
 */
package com.bytedance.android.anniex.resource

import com.zenlafen.devtoolwrapper.LynxDevtool
import com.zenlafen.tasm.LynxError

/**
 * Reports a failed app bundle fetch to the Lynx devtool.
 */
class LynxErrorReporter internal constructor(
    private val url: String,
    private val bundleName: String,
    private val loader: TemplateLoader
) : Runnable {

    override fun run() {
        val error = LynxError(10203, "Error occurred while fetching app bundle resource")
        error.d(url)
        error.c(bundleName)
        val devtool: LynxDevtool? = loader.getDevtool()
        devtool?.a(error)
    }
}
