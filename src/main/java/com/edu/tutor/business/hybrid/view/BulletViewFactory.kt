/*
 * Bullet view factory that ignores the type argument and builds a new instance of this package's
 * views on each call. It returns BulletErrView for errors, BulletLoadingView for loading and
 * BulletViewProvider for the title bar.
 */
package com.edu.tutor.business.hybrid.view

import android.content.Context
import android.widget.FrameLayout
import com.bytedance.ies.bullet.service.base.BaseViewFactory
import com.bytedance.ies.bullet.service.base.IErrorView
import com.bytedance.ies.bullet.service.base.ILoadingView
import com.bytedance.ies.bullet.ui.common.IBulletViewProvider

class BulletViewFactory : BaseViewFactory() {
    override fun createErrorView(context: Context, type: String): IErrorView = BulletErrView(context)

    override fun createLoadingView(context: Context, type: String): ILoadingView = BulletLoadingView(context)

    /**
     * -1 is MATCH_PARENT, so the loading view fills its FrameLayout in both directions.
     */
    override fun createLoadingLayoutParams(type: String): FrameLayout.LayoutParams = FrameLayout.LayoutParams(-1, -1)

    /**
     * Same full-size params as the loading view.
     */
    override fun createErrorLayoutParams(type: String): FrameLayout.LayoutParams = FrameLayout.LayoutParams(-1, -1)

    override fun createViewProvider(type: String): IBulletViewProvider.ITitleBarProvider = BulletViewProvider()

}
