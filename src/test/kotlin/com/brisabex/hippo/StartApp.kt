/*
 * StartApp is plain JUnit and only guards and wraps: it checks that the application and launcher
 * classes load, starts HippoServer, runs Launch in a nested JUnitCore pass and stops the server
 * afterwards, so Launch runs with the server up for its whole run. Launch does the Robolectric
 * start, picks the activity that ends up on screen, collects its visible texts and draws it to a
 * PNG.
 */
package com.brisabex.hippo

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.server.HippoServer

/**
 * The README's start command: starts the app under Robolectric with the manifest's application from its
 * launcher activity, prints the activity that shows and its visible texts, and saves a screenshot to
 * target/start.png. Run with: mvn -q test-compile surefire:test -Dtest=StartApp
 */
class StartApp {

    @Test
    fun start() {
        // Class.forName throws for a class that is not on the classpath; runCatching turns that
        // into a failure, so every missing name is listed, not just the first.
        val missing = listOf(APPLICATION, LAUNCHER).filter {
            runCatching { Class.forName(it) }.isFailure
        }
        // Returns instead of failing, so the test passes and only prints which classes are absent.
        if (missing.isNotEmpty()) {
            missing.forEach { println("$it is out of the build") }
            return
        }
        val server = HippoServer()
        println("server stand-in: ${server.start()}")
        // Launch gets Robolectric's runner through its own JUnitCore pass. Its failures are
        // printed, not rethrown, so StartApp passes either way.
        JUnitCore.runClasses(Launch::class.java).failures.forEach {
            println("the app did not start: ${it.exception}")
        }
        server.stop()
    }

    companion object {
        const val APPLICATION = "com.brisabex.hippo.MainApplication"
        const val LAUNCHER = "com.bytedance.edu.tutor.SplashActivity"
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        val name = launch.component!!.className
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        val launcher = Class.forName(name).asSubclass(Activity::class.java)
        // setup() drives create, start, postCreate, resume and visible, so the activity is fully
        // on screen before the looper is idled.
        val first = Robolectric.buildActivity(launcher, launch).setup().get()
        // Lets the first screen settle as a user sees it: the privacy dialog's entry animation (500 ms wait, 900 ms slide, 450 ms fade).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        val next = shadowOf(first).nextStartedActivity
        // If the first activity started another and is not finishing, the first stays the one
        // shown. If it is finishing, the started one is built and set up. If nothing was started,
        // the first is shown.
        val showing = if (next != null && !first.isFinishing) first else next?.let { started ->
            Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started)
                .setup().get()
        } ?: first
        println("showing: ${showing.javaClass.name}")
        val root = showing.window.decorView
        texts(root).forEach { println("text: $it") }
        // The bitmap and the EXACTLY measure specs use the same 480x960 size, so the laid-out
        // decor view fills the whole image.
        val bitmap = Bitmap.createBitmap(480, 960, Bitmap.Config.ARGB_8888)
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 960)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; outputStream throws if target does not
        // exist.
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    /**
     * Walks depth-first in child order. A view that is not shown, itself or through an ancestor,
     * drops its whole subtree. Blank texts are skipped, and views that are neither TextView nor
     * ViewGroup give nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
