/*
 * Host app services that the photo search module calls for app identity, toasts, a settings
 * confirmation dialog, a loading view, event tracking and page reporting. PhotoSearchConfigImpl is
 * the implementation supplied by default.
 */
package com.ixlaren.photo.search

import android.app.Activity
import android.content.Context
import android.view.View

interface PhotoSearchApi {

    fun getAppName(): String

    fun getUserId(): String

    fun showToast(msg: String)

    fun showShortToast(msg: String)

    fun showConfirmDialog(activity: Activity, title: String, msg: String, cancelCallback: () -> Unit, dismissCallback: (() -> Unit)?)

    fun createLoadingView(context: Context): View

    fun trackEvent(event: String, map: Map<String, String>)

    fun reportPageEnter(context: Context?)
}
