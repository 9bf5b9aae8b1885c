/*
 * Supplies the Bullet container's loading view, driven entirely by setVisibility. When the view
 * becomes VISIBLE, it lazily gets a ContentLoadingSkeleton bound to an ancestor with id ie, or to
 * itself. It then shows an image skeleton configured for the current page URL, or a plain loading
 * state if none matches. Any other visibility calls refresh on the existing skeleton. Detaching
 * refreshes it and drops the reference, so the next show after reattaching builds a new one.
 */
package com.edu.tutor.business.hybrid.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.app.findFragment
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.getActivity
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.service.base.ILoadingView
import com.edu.tutor.business.hybrid.skeleton.SkeletonConfigProvider
import com.edu.tutor.guix.content.skeleton.ContentLoadingSkeleton
import com.edu.tutor.guix.content.skeleton.ImageSkeletonEntry
import com.edu.tutor.middleware.hybrid.BulletUriProvider

class BulletLoadingView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), ILoadingView {

    // Cached between shows and cleared on detach.
    private var skeleton: ContentLoadingSkeleton? = null

    init {
        MethodCollector.i(8344)
        MethodCollector.o(8344)
    }

    override fun setVisibility(visibility: Int) {
        MethodCollector.i(8415)
        super.setVisibility(visibility)
        // INVISIBLE and GONE both take the else branch.
        if (visibility == View.VISIBLE) {
            Logger2.info(TAG_LOG, "setVisibility: prepare to show skeleton")
            prepareToShow(ensureSkeleton())
        } else {
            Logger2.info(TAG_LOG, "setVisibility: dismiss skeleton, hasLoadingSkeleton=" + (skeleton != null))
            // No skeleton is created on this path; if none exists, nothing happens.
            skeleton?.refresh()
        }
        MethodCollector.o(8415)
    }

    override fun getView(): View {
        return this
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        skeleton?.refresh()
        skeleton = null
    }

    private fun ensureSkeleton(): ContentLoadingSkeleton {
        // The ancestor search runs only while no skeleton is cached. If the view is shown before
        // it has a View parent, the skeleton binds to this view and stays so until detach.
        return skeleton ?: run {
            val target = findSkeletonTarget()
            ContentLoadingSkeleton.getOrCreate(target ?: this, "BLV").also {
                skeleton = it
            }
        }
    }

    private fun prepareToShow(skeleton: ContentLoadingSkeleton) {
        // Falls back to showLoading2 when there is no provider or no skeleton config matches the
        // page URL.
        val provider = findHybridContainer()
        if (provider != null) {
            val pageUri = provider.getUri()
            Logger2.info(TAG_LOG, "prepareToShow: try retrieve current page url=$pageUri")
            val pair = SkeletonConfigProvider.findSkeletonImageWithUrl(pageUri)
            if (pair != null) {
                val conf = pair.first
                val imageFile = pair.second
                // The config pair gives both the title and background color and the image file,
                // which is passed as a file Uri.
                val uri = Uri.fromFile(imageFile)
                Logger2.info(TAG_LOG, "prepareToShow: show skeleton with image=$uri, conf=$conf")
                // provider.prepare() is handed to showSkeleton as a callback, so it is never
                // called on the plain-loading path.
                skeleton.showSkeleton(ImageSkeletonEntry(uri, conf.title, conf.bgColor)) {
                    // trigger prepare
                    provider.prepare()
                }
                return
            }
        }
        Logger2.info(TAG_LOG, "prepareToShow: no skeleton found, show loading")
        skeleton.showLoading2()
    }


    // Walks up the parents to the container with id ie, stopping at the content root
    private fun findSkeletonTarget(): View? {
        // The search starts at the parent, not at this view, and returns null while the view is
        // not attached under a View.
        val parentView = parent as? View ?: return null
        var temp: View? = parentView
        while (true) {
            when {
                temp == null -> return null
                temp.id == R.id.ie -> return temp
                temp.id == android.R.id.content -> return null
            }
            temp = temp.parent as? View
        }
    }

    private fun findHybridContainer(): BulletUriProvider? {
        // Same lookup order as in BulletErrView: the fragment first, then the activity.
        var provider = findFragment() as? BulletUriProvider
        if (provider != null) {
            return provider
        }
        return getActivity() as? BulletUriProvider
    }

    companion object {
        private const val TAG_LOG = "BulletLoadingView"
    }
}
