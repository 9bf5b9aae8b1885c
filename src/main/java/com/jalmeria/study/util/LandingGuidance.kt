/*
 * Keeps one guidance helper per anchor view: it is stored in the view's tag and released when the
 * lifecycle owner is destroyed. The major flow checks that the anchor is shown and its owner
 * resumed. It then captures the anchor's location and bitmap on the main thread and suspends until
 * the immersive guide view reports that it has finished. While that overlay is up, a lifecycle
 * observer removes it on pause. The minor flow finds a container for the anchor and hands off to a
 * lazily created controller. On success, both flows record the guide in the data store and set the
 * shared majorGuidanceShown flag, which release resets.
 */
package com.jalmeria.study.util

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.util.checkMainThread
import com.bytedance.edu.tutor.tools.removeFromParent
import com.jalmeria.study.StudyDataStore
import com.jalmeria.study.guide.GuideConf
import com.jalmeria.study.view.LandingImmersiveGuideView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Shows the major (immersive) and minor guidance anchored to a view on the study landing page.
 */
class LandingGuidance private constructor(
    owner: LifecycleOwner,
    private val anchorRef: WeakReference<View>,
    val dataStore: StudyDataStore
) {
    companion object {

        /**
         * Shared by all instances: any successful major or minor guidance sets it to true, and
         * release sets it back to false.
         */
        var majorGuidanceShown = false

        fun getOrCreate(
            lifecycleOwner: LifecycleOwner,
            anchorView: View,
            dataStore: StudyDataStore
        ): LandingGuidance {
            // Reuses the instance stored in the anchor's tag unless it has been released.
            // Otherwise it builds a new one, stores it in the tag and ties its release to the
            // owner's destroy event.
            val g = (anchorView.getTag(R.id.atv) as? LandingGuidance)?.let {
                if (it.released) {
                    null
                } else it
            } ?: LandingGuidance(lifecycleOwner, WeakReference(anchorView), dataStore).apply {
                anchorView.setTag(R.id.atv, this)

                lifecycleOwner.doOnDestroy {
                    release()
                }
            }
            return g
        }

        private fun onLifecycleEvent(
            g: LandingGuidance,
            owner: LifecycleOwner,
            e: Lifecycle.Event
        ) {
            when (e) {
                // Pausing the owner takes the overlay down; other events are only logged.
                Lifecycle.Event.ON_PAUSE -> g.releaseMajorGuidance()
                else -> {
                    Logger2.info("LandingGuidance", "Lifecycle:${e.name}")
                }
            }
        }
    }

    /**
     * Volatile, so a write on one thread is seen by reads on others. Once it is true, both start
     * methods return false.
     */
    @Volatile
    var released = false

    private val lifecycle = owner.lifecycle

    private val scope = owner.lifecycleScope

    private var guideView: LandingImmersiveGuideView? = null

    /**
     * Registered only while a major guide is being shown; releaseMajorGuidance unregisters it.
     */
    private val lifecycleObserver = LifecycleEventObserver { owner, e ->
        onLifecycleEvent(this, owner, e)
    }

    private var minorController: MinorGuidanceController? = null

    fun release() {
        // A second call returns at once. Teardown of the overlay and the minor controller runs
        // later on the lifecycle scope, while both flags change right away.
        if (released) return
        scope.launch {
            releaseMajorGuidance()
            minorController?.release()
            minorController = null
        }
        released = true
        majorGuidanceShown = false
    }

    /**
     * Returns true only after the guide view was shown and then finished. The callback gets false
     * on each rejection and true on completion, and it is not called if the coroutine is
     * cancelled.
     */
    suspend fun startMajorGuidance(
        guide: GuideConf,
        callback: (Boolean) -> Unit
    ): Boolean {
        if ("STUDY_TAB".isNotEmpty()) Logger2.info("STUDY_TAB", "startMajorGuidance")
        val anchor = anchorRef.get()
        if (released || anchor == null || !anchor.isShown) {
            if ("STUDY_TAB".isNotEmpty()) Logger2.info("STUDY_TAB", "startMajorGuidance error 01")
            callback.invoke(false)
            return false
        }

        val r = withContext(Dispatchers.Main) {
            // A guide already on screen, or an anchor whose view-tree owner is not resumed,
            // rejects the request.
            if (guideView != null || !anchor.isOwnerResumed()) {
                if ("STUDY_TAB".isNotEmpty()) Logger2.info("STUDY_TAB", "startMajorGuidance error 02")
                callback.invoke(false)
                false
            } else {
                val viewSnapshot = ModuleViewCache.captureView(anchor)
                if (viewSnapshot == null) {
                    if ("STUDY_TAB".isNotEmpty()) Logger2.info("STUDY_TAB", "startMajorGuidance error 03")
                    callback.invoke(false)
                    false
                } else {
                    val location = viewSnapshot.first
                    val bitmap = viewSnapshot.second
                    Logger2.info("LandingGuidance", "LandingImmersiveGuideView")
                    // The observer is added before show, so a pause during display removes the
                    // overlay. Each failure path below unregisters it again.
                    lifecycle.addObserver(lifecycleObserver)
                    val view = LandingImmersiveGuideView(anchor.context)
                    // Suspends until the finish callback or a failure resumes it with the matching
                    // result.
                    suspendCancellableCoroutine<Boolean> { continuation ->
                        if (!isResumed()) {
                            if ("STUDY_TAB".isNotEmpty()) Logger2.info("STUDY_TAB", "startMajorGuidance error 04")
                            lifecycle.removeObserver(lifecycleObserver)
                            callback.invoke(false)
                            continuation.resumeSafely(false)
                        } else {
                            Logger2.info("LandingGuidance", "LandingImmersiveGuideView show")
                            val r = view.show(
                                lifecycle,
                                anchor,
                                location.x,
                                location.y,
                                bitmap,
                                guide
                            ) { _ ->
                                callback.invoke(true)
                                // Completion removes the overlay and observer before the caller
                                // resumes.
                                releaseMajorGuidance()
                                continuation.resumeSafely(true)
                            }
                            if ("STUDY_TAB".isNotEmpty()) Logger2.debug("STUDY_TAB", "Finish major guidance: ${guide.module}, ret=$r")
                            if (r) {
                                majorGuidanceShown = true
                                guideView = view
                                // The record is launched on the lifecycle scope and not awaited,
                                // so the method can return before it is written.
                                scope.launch {
                                    dataStore.recordLandingGuide(guide)
                                }
                            } else {
                                lifecycle.removeObserver(lifecycleObserver)
                                callback.invoke(false)
                                continuation.resumeSafely(false)
                            }
                            // Cancelling the caller removes the overlay and observer.
                            continuation.invokeOnCancellation {
                                releaseMajorGuidance()
                            }
                        }
                    }
                }
            }
        }
        return r
    }

    /**
     * Returns false without showing anything when the helper is released, the anchor is hidden or
     * its owner is not resumed, findGroup gives null, or no usable offset is found.
     */
    suspend fun startMinorGuidance(
        guide: GuideConf,
        anchor: View,
        findGroup: (View) -> ViewGroup?,
    ): Boolean {
        if (released) return false

        return withContext(Dispatchers.Main) {
            if (!anchor.isOwnerResumed() || !anchor.isShown) return@withContext false

            val containerView = findGroup.invoke(anchor) ?: return@withContext false
            val location = ModuleViewCache.getViewOffset(anchor) ?: return@withContext false
            // An offset with a negative x counts as unusable.
            if (location.x < 0) return@withContext false

            val controller = getMinorController()
            val r = controller.start(
                anchor = anchor,
                container = containerView,
                anchorX = location.x,
                anchorY = location.y,
                guide
            )
            if ("STUDY_TAB".isNotEmpty()) Logger2.debug("STUDY_TAB", "Finish minor guidance: ${guide.module}, ret=$r")
            if (r) {
                majorGuidanceShown = true
                // Awaited here, unlike the major flow, so true is returned only after the record
                // is written.
                dataStore.recordLandingGuide(guide)
            }
            r
        }
    }

    /**
     * Works even with no overlay shown; in that case only the log and the observer removal take
     * effect.
     */
    fun releaseMajorGuidance() {
        guideView?.removeFromParent()
        guideView = null
        Logger2.info("LandingGuidance", "releaseMajor")
        lifecycle.removeObserver(lifecycleObserver)
    }

    /**
     * Checks the view tree's owner, which can differ from the constructor's owner; a view with no
     * owner counts as not resumed.
     */
    fun View.isOwnerResumed() : Boolean {
        val w = findViewTreeLifecycleOwner() ?: return false
        return w.lifecycle.currentState >= Lifecycle.State.RESUMED
    }

    /**
     * Creates one controller on the main thread and reuses it until release clears it.
     */
    private fun getMinorController(): MinorGuidanceController {
        checkMainThread()

        return minorController ?: MinorGuidanceController(lifecycle).also {
            minorController = it
        }
    }

    /**
     * Checks the constructor owner's lifecycle, unlike isOwnerResumed.
     */
    fun isResumed(): Boolean {
        return lifecycle.currentState >= Lifecycle.State.RESUMED
    }

}
