// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.base): the view a container shows when its page fails to load.
package com.bytedance.ies.bullet.service.base

import android.view.View

interface IErrorView {
    fun showErrorView()

    fun hideErrorView()

    /** Binds the close and retry actions and gives the view to add. */
    fun setupErrorView(clickClose: (() -> Unit)?, onRetry: (() -> Unit)?): View
}

/** The view a container shows while its page loads. */
interface ILoadingView {
    fun getView(): View
}

/** Makes a container's loading and error views and title bar; a factory gives null for those it leaves to the container. */
abstract class BaseViewFactory : ap {
    open fun createErrorView(context: android.content.Context, type: String): IErrorView? = null

    open fun createLoadingView(context: android.content.Context, type: String): ILoadingView? = null

    open fun createLoadingLayoutParams(type: String): android.widget.FrameLayout.LayoutParams? = null

    open fun createErrorLayoutParams(type: String): android.widget.FrameLayout.LayoutParams? = null

    open fun createViewProvider(type: String): com.bytedance.ies.bullet.ui.common.IBulletViewProvider.ITitleBarProvider? = null
}
