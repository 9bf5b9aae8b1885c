/*
 * Attaches per-scene loading placeholders to a container view: either a generic loading view or an
 * image skeleton built from a local file. getOrCreate keeps one instance per scene in a
 * SkeletonCache stored as a tag on the container. Callers show a placeholder with showSkeleton or
 * showLoading2 and take it down with refresh. release, also run when the bound lifecycle is
 * destroyed, drops the instance from the cache and then refreshes. Mode records which kind of
 * placeholder was chosen, and State, compared by declaration order, tracks whether it is shown,
 * fading out or gone.
 */
package com.edu.tutor.guix.content.skeleton

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.core.net.toFile
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.edu.tutor.log.debugIf
import com.bytedance.edu.tutor.util.LogUtils.logError
import com.bytedance.edu.tutor.util.logLazy
import com.edu.tutor.guix.content.LoadingController
import com.edu.tutor.guix.content.create
import java.io.File
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * 内容的loading骨架屏代理，以scene为唯一标识，存储在container的tag中
 *
 */
class ContentLoadingSkeleton private constructor(
    view: View,
    @JvmField val scene: Any,
) : LoadingController by create(tag = "LoadingSkeleton-$scene") {

    companion object {
        /**
         * Returns the cache kept on the container under R.id.no, creating and storing an empty one
         * on first use, so later calls for the same container share it.
         */
        fun cacheOf(container: View): SkeletonCache {
            return container.getTag(R.id.no) as? SkeletonCache ?: SkeletonCache().also {
                container.setTag(R.id.no, it)
            }
        }

        /**
         * A scene that is already cached returns the same instance. Otherwise a new skeleton is
         * built, which also binds to the container's view-tree lifecycle owner when one exists,
         * and is cached.
         */
        fun getOrCreate(container: View, scene: Any): ContentLoadingSkeleton {
            val skeletonCache = cacheOf(container)
            var skeleton = skeletonCache.get(scene)
            if (skeleton == null) {
                skeleton = ContentLoadingSkeleton(container, scene)
                skeletonCache.put(skeleton)
            }
            return skeleton
        }
    }

    /**
     * Held weakly so a skeleton kept in the cache or in a destroy callback doesn't keep the
     * container alive; every use handles a cleared reference.
     */
    private val viewRef = WeakReference(view)
    private val view: View? get() = viewRef.get()

    private val tag: String get() = "LoadingSkeleton-$scene"

    private var mode = Mode.Loading

    @Volatile
    private var state = State.Idle

    private var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null

    private var loadingView: SkeletonView? = null
    private var imageSkeleton: ImageSkeletonView? = null

    init {
        // When no lifecycle owner is found yet, nothing is bound until bindLifecycle is called
        // explicitly.
        view.findViewTreeLifecycleOwner()?.let { bindLifecycle(it) }
        setToggleLoadingAction(::toggleLoading)
    }

    /**
     * Failures are logged and not rethrown, so a destroy callback that ends up here cannot crash.
     */
    override fun release() {
        try {
            view?.let {
                cacheOf(it).remove(scene)
            }
            refresh()
        } catch (t: Throwable) {
            logError(tag, t) { "Release from cache error" }
        }
    }

    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        // Binding the same owner twice is skipped so its destroy callback is not registered again.
        if (lifecycleOwner == lifecycleOwnerRef?.get()) {
            return
        }
        lifecycleOwner.doOnDestroy {
            release()
        }
        lifecycleOwnerRef = WeakReference(lifecycleOwner)
    }

    fun showSkeleton(entry: ImageSkeletonEntry, callback: (() -> Unit)?) {
        // With declaration-order comparison this rejects only ShowLoading and ShowImageSkeleton;
        // Idle, Dismissed and Dismissing let a new skeleton be shown.
        if (state > State.Dismissing) {
            logLazy {
                "showSkeleton: loading-skeleton already shown"
            }
            return
        }
        debugIf(tag) {
            "showSkeleton: entry=$entry"
        }
        mode = Mode.ImageSkeleton
        tryShowSkeletonOrLoading(entry, callback)
    }

    fun showLoading2() {
        if (state > State.Dismissing) {
            logLazy {
                "showLoading: loading-skeleton already shown"
            }
            return
        }
        mode = Mode.Loading
        prepareShowLoading()
    }

    fun refresh() {
        when (mode) {
            Mode.Loading -> {
                // Only a visible loading view moves to Dismissing here; other states are left for
                // dismissLoading.
                if (state == State.ShowLoading) {
                    setState(State.Dismissing)
                }
                dismissLoading()
            }

            Mode.ImageSkeleton -> {
                dismissImageSkeleton()
            }
        }
    }

    fun setState(s: State) {
        if (state == s) return
        state = s
    }

    /**
     * The image route is taken only when the uri converts to an existing regular file; toFile
     * throws for non-file schemes, which is caught and logged. A missing file, a failed conversion
     * or showImageSkeleton returning false falls back to showLoading2, which switches mode to
     * Loading. A valid file while Dismissing returns without showing anything.
     */
    private fun tryShowSkeletonOrLoading(entry: ImageSkeletonEntry, callback: (() -> Unit)?) {
        if (mode == Mode.ImageSkeleton) {
            val uri = entry.imageUri
            val file: File? = try {
                uri.toFile() // 仅支持文件路径
            } catch (t: Throwable) {
                logError(tag, t) {
                    "Only file-uri is supported now, uri=$uri"
                }
                null
            }
            if (file != null && file.exists() && file.isFile) {
                if (state == State.Dismissing) {
                    logLazy { "tryShowSkeletonOrLoading: skeleton dismissing" }
                    return
                }
                if (showImageSkeleton(uri, entry, callback)) {
                    setState(State.ShowImageSkeleton)
                    return
                }
            }
        }
        showLoading2()
    }

    private fun showImageSkeleton(uri: Uri, entry: ImageSkeletonEntry, callback: (() -> Unit)?): Boolean {
        // An existing image view is reused: it gets the new uri, is shown and rebound, so no
        // second view is attached.
        imageSkeleton?.let {
            it.imageUri = uri
            it.show()
            it.bind(entry, callback)
            return true
        }
        // Returns false only when the container is gone or is not a ViewGroup.
        val container = (view as? ViewGroup) ?: return false
        val context = container.context
        val skeleton = ImageSkeletonView(context, uri).also {
            it.attachTo(container)
            it.bind(entry, callback)
        }
        imageSkeleton = skeleton
        return true
    }

    fun toggleLoading(show: Boolean): Boolean {
        // Hiding without a loading view returns false and leaves the state unchanged.
        if (!show) {
            val loadingView0 = loadingView ?: return false
            loadingView0.hide()
            setState(State.Dismissed)
            return true
        }
        // The loading view is created lazily on the first show and kept for later shows.
        if (loadingView == null) {
            (view as? ViewGroup)?.let {
                loadingView = LoadingSkeletonView(it.context).also { l -> l.attachTo(it) }
            }
        }
        val loadingView0 = loadingView ?: return false
        loadingView0.show()
        setState(State.ShowLoading)
        return true
    }

    private fun dismissImageSkeleton() {
        debugIf(tag) { "dismiss: dismiss image skeleton" }
        val imageSkeleton0 = imageSkeleton
        if (imageSkeleton0 != null) {
            // A second dismiss during a fade does not restart it; the state reaches Dismissed only
            // in the fade-out callback.
            if (state == State.Dismissing) {
                logLazy { "Current skeleton is dismissing…" }
            } else {
                setState(State.Dismissing)
                imageSkeleton0.fadeOut(animate = true) {
                    setState(State.Dismissed)
                }
            }
        } else {
            setState(State.Dismissed)
        }
    }

    enum class Mode {
        Loading,
        ImageSkeleton
    }

    /**
     * Declaration order matters: the show methods compare states with > Dismissing.
     */
    enum class State {
        Idle,
        Dismissed,
        Dismissing,
        ShowLoading,
        ShowImageSkeleton,
    }

    class SkeletonCache {

        /**
         * Synchronized so single put, get and remove calls are atomic.
         */
        private val cache: MutableMap<Any, ContentLoadingSkeleton> = Collections.synchronizedMap(ArrayMap())

        @Volatile
        private var first: ContentLoadingSkeleton? = null

        fun put(skeleton: ContentLoadingSkeleton) {
            cache[skeleton.scene] = skeleton
            if (first == null) {
                first = skeleton
            }
        }

        fun get(scene: Any): ContentLoadingSkeleton? {
            return first?.takeIf { it.scene == scene } ?: cache[scene]
        }

        fun remove(scene: Any) {
            try {
                cache.remove(scene)?.let {
                    if (first == it) {
                        // After removing the shortcut skeleton, any remaining value takes its
                        // place, or null when the map is empty; for example, with A and B cached,
                        // remove(A) makes B the shortcut.
                        first = cache.values.filterNotNull().firstOrNull()
                    }
                }
            } catch (t: Throwable) {
                logError("LoadingSkeleton", t) {
                    "[CacheHolder] remove skeleton failed: scene=$scene"
                }
            }
        }
    }

}
