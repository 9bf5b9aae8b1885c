/*
 * Uses HippoServer as the source of experiment values. Each test writes a value into its
 * experiments table, refreshes AbTestManager and waits for the fetch before it opens the panel.
 * The server is started before and stopped after every test, and local overrides are cleared after
 * each one, so one test's value does not reach the next.
 */
package com.bytedance.dataplatform.panel

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.abtest.AbTestManager
import com.bytedance.edu.tutor.abtest.experiments.OralCalModelExperiment
import com.bytedance.edu.tutor.abtest.experiments.OralCalModelMode
import com.bytedance.experiment.TaskExecutor
import com.brisabex.hippo.R
import com.bytedance.dataplatform.ExperimentPanelDataManager
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The experiment panel lists the experiments the server sent; a value set there locally is what the app reads next. */
@RunWith(RobolectricTestRunner::class)
class ExperimentActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server.
     */
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        // The panel's data manager is a singleton that outlives this instance, so its overrides
        // are cleared here.
        ExperimentPanelDataManager.getInstance().clearExperiment()
        server.stop()
    }

    @Test
    fun aLocalOverrideIsWhatTheAppReads() {
        // 0 on the server reads back as Client mode, as the assertion below expects.
        server.store().table("experiments").addProperty("ai_oral_model_android", 0)
        AbTestManager.refresh()
        // The experiment tasks run in order on one thread: once this one ran, the fetch has.
        TaskExecutor.submit {}.get(20, TimeUnit.SECONDS)
        assertEquals("the server's value", OralCalModelMode.Client, OralCalModelExperiment.getOralCalModel())

        val activity = Robolectric.buildActivity(ExperimentActivity::class.java).setup().get()
        // Runs the work the panel posted to the main thread before its list is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The first page of the pager is expected to be a RecyclerView of experiment rows.
        val list = activity.viewPager.getChildAt(0) as RecyclerView
        rowOf(list, "ai_oral_model_android").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("AbtestDialog") as ExperimentDialog
        // The dialog keeps one row per experiment, tagged with the experiment's name. Writing 1
        // there makes the app read Cloud once Set is clicked.
        dialog.contentLayout.findViewWithTag<View>("ai_oral_model_android").findViewById<EditText>(R.id.value).setText("1")
        dialog.requireView().findViewById<View>(R.id.set).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("the local value", OralCalModelMode.Cloud, OralCalModelExperiment.getOralCalModel())
        // With an override set, the description shows both values, server 0 and local 1.
        assertEquals("server: 0, local: 1", rowOf(list, "ai_oral_model_android").findViewById<TextView>(R.id.experiment_description).text.toString())
    }

    @Test
    fun theListIsShownAgainOnceTheScreenIsRecreated() {
        server.store().table("experiments").addProperty("ai_oral_model_android", 0)
        AbTestManager.refresh()
        TaskExecutor.submit {}.get(20, TimeUnit.SECONDS)

        // recreate destroys and rebuilds the activity, so the list below must be filled again from
        // stored data.
        val controller = Robolectric.buildActivity(ExperimentActivity::class.java).setup().recreate()
        shadowOf(Looper.getMainLooper()).idle()

        val list = controller.get().viewPager.getChildAt(0) as RecyclerView
        // Without an override, the description carries only the server value.
        assertEquals("server: 0", rowOf(list, "ai_oral_model_android").findViewById<TextView>(R.id.experiment_description).text.toString())
    }

    /** The panel's row of an experiment, once the list has laid out its rows. */
    private fun rowOf(list: RecyclerView, name: String): View {
        // The exact 1080x1920 measure and layout make the RecyclerView create row views. Only rows
        // that fit become children, and single fails when zero rows or more than one row carry the
        // name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.title).text == name }
    }
}
