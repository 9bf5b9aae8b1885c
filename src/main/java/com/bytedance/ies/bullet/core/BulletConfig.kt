/*
 * Holds process-wide configuration in one instance reached through INSTANCE. Callers read and
 * write its mutable fields directly, and markView tags a view with a fixed key and value.
 */
package com.bytedance.ies.bullet.core

import android.app.Application
import android.view.View

class BulletConfig private constructor() {

    private object SingletonHolder {
        val instance = BulletConfig()
    }

    companion object {
        val INSTANCE: BulletConfig = SingletonHolder.instance
    }

    var enabled = false

    var debuggable = true

    var viewCallback: ((View) -> Unit)? = null

    fun markView(view: View) {
        view.setTag(305419896, "AnnieX")
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, because it
     * is lateinit.
     */
    lateinit var application: Application

    @Volatile
    var initialized = true

    var accessKey: String? = null
    var channel: String? = null
    var deviceId: String? = null
    var appVersion: String? = null

}
