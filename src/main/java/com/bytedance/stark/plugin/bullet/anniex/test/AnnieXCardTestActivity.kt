/*
 * Test screen that reads a card schema and options from the launching intent, then fills a
 * vertical RecyclerView with cardCount AnnieX card models. With the external-bundle flag, it first
 * fetches the template through ForestLoader and gives the resulting bundle to the adapter.
 * Otherwise, the adapter gets no bundle and models are built at once. generateData builds models
 * on a worker thread and publishes them on the main thread, guarded by the isReleased flag that
 * onDestroy also sets. onStop goes through a companion function that runs the real Activity.onStop
 * and may then force a pre-draw pass on the decor view.
 */
package com.bytedance.stark.plugin.bullet.anniex.test

import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.WindowDecorViews
import com.brisabex.hippo.R
import com.bytedance.android.anniex.core.AnnieXCore
import com.bytedance.android.anniex.env.AnnieXEnv
import com.bytedance.android.anniex.factory.LynxModelFactory
import com.bytedance.android.anniex.model.LynxModel
import com.bytedance.android.anniex.model.LynxSchemaConfig
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.forest.model.Scene
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.base.utils.log.BulletLogger
import com.bytedance.ies.bullet.forest.ForestLoader
import com.bytedance.ies.bullet.forest.TemplateBytesReader
import com.bytedance.ies.bullet.service.schema.util.SchemaUtils
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.zenlafen.tasm.TemplateBundle
import com.zenlafen.tasm.TemplateData

import java.util.concurrent.atomic.AtomicBoolean

import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class AnnieXCardTestActivity : AppCompatActivity() {
    /**
     * Assigned only when a schema is present, and on the external-bundle path only after a
     * successful fetch; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: AnnieXCardAdapter
    /**
     * When set, its query flags and LynxSchemaConfig replace those of the main schema in
     * generateData, though models are still created from the main schema.
     */
    var extraLynxParamSchema: Uri? = null
    /**
     * Used only when isSSR is true; its string form becomes the SSR URL of every model.
     */
    var hydrateSchema: Uri? = null
    var isSSR = false
    /**
     * Passed unchanged to each view holder through the adapter; it stays 0 when the intent has no
     * keyReuseWay.
     */
    var reuseMode = 0
    /**
     * The same list instance the adapter reads; it only ever grows, and only on the main thread.
     */
    val lynxViewModelList = mutableListOf<LynxModel>()
    /**
     * Set by the first notify and by onDestroy; once it is true, later batches are appended
     * without notifying the adapter.
     */
    val isReleased = AtomicBoolean(false)
    /**
     * Passed to every createModel call; forced to false on the external-bundle path.
     */
    var usePreload = true
    /**
     * Number of models per generateData batch; 0 or less yields an empty batch, because
     * 1..cardCount is then empty.
     */
    var cardCount: Int = 1

    protected override fun onCreate(savedInstanceState: Bundle?) {
        MethodCollector.i(51010)
        ActivityAgent.onTrace(
            "com.bytedance.stark.plugin.bullet.anniex.test.AnnieXCardTestActivity",
            "onCreate",
            true
        )
        super.onCreate(savedInstanceState)
        setContentView(2131624724)
        AnnieXCore.initialize(this)
        AnnieXEnv.setup(this)
        // With no keySchema, both setup paths are skipped, so the adapter is never created and the
        // screen stays empty.
        var schema = getIntent().getParcelableExtra<Uri?>("keySchema")
        extraLynxParamSchema = getIntent().getParcelableExtra<Uri?>("keyLynxParams")
        cardCount = getIntent().getIntExtra("keyCardCount", 1)
        reuseMode = getIntent().getIntExtra("keyReuseWay", 0)
        isSSR = getIntent().getBooleanExtra("keyIsSSR", false)
        hydrateSchema = getIntent().getParcelableExtra<Uri?>("keySSRHydrateSchema")
        usePreload = getIntent().getBooleanExtra("keyPreload", true)
        // On the external-bundle path, preload is turned off before the fetch starts, so
        // generateData later reads false.
        if (getIntent().getBooleanExtra("keyExternalBundle", false)) {
            if (schema != null) {
                usePreload = false
                initViewWithTemplateBundle(schema)
            }
        } else {
            if (schema != null) {
                initViewWithoutTemplateBundle(schema)
            }
        }
        ActivityAgent.onTrace(
            "com.bytedance.stark.plugin.bullet.anniex.test.AnnieXCardTestActivity",
            "onCreate",
            false
        )
        MethodCollector.o(51010)
    }

    private fun initViewWithTemplateBundle(schema: Uri) {
        MethodCollector.i(51093)
        // Asynchronous: this call returns before the template arrives, and the adapter and data
        // are set up only inside the callback.
        ForestLoader.fetchResourceAsync(
            url = schema.toString(),
            scene = Scene.LYNX_TEMPLATE,
            requestParams = null,
            callback = { info ->
                MethodCollector.i(51096)
                if (info.isSucceed) {
                    // Reached only on success; on a failed fetch, or below when the provider is
                    // null, nothing is set up and the screen stays empty.
                    val provider = TemplateBytesReader(schema, info).read()
                    if (provider != null) {
                        // This single bundle is shared by every holder that the adapter creates.
                        val lynxTemplateBundle = TemplateBundle.a(provider)
                        adapter = AnnieXCardAdapter(
                            lynxViewModelList,
                            lynxTemplateBundle,
                            reuseMode,
                            this@AnnieXCardTestActivity.lifecycle
                        )
                        // The adapter is attached before generateData starts, so the later notify
                        // reaches a RecyclerView that already holds it.
                        findViewById<RecyclerView>(R.id.j9).adapter = adapter
                        findViewById<RecyclerView>(R.id.j9).layoutManager =
                            LinearLayoutManager(this)

                        // Models are built from the schema that processQueryParameter returns for
                        // enable_lynx_predecode, not from the raw schema.
                        generateData(
                            SchemaUtils.processQueryParameter(schema, "enable_lynx_predecode")
                        )
                    }
                }
                MethodCollector.o(51096)
            })
        MethodCollector.o(51093)
    }

    /**
     * Same view setup as the bundle path, but synchronous and with a null template bundle;
     * onCreate only ever passes a non-null schema here.
     */
    private fun initViewWithoutTemplateBundle(schema: Uri?) {
        MethodCollector.i(51153)
        adapter = AnnieXCardAdapter(
            lynxViewModelList,
            null,
            reuseMode,
            this@AnnieXCardTestActivity.lifecycle
        )
        findViewById<RecyclerView>(R.id.j9).adapter = adapter
        findViewById<RecyclerView>(R.id.j9).layoutManager =
            LinearLayoutManager(this)
        if (schema != null) {
            generateData(schema)
        }
        MethodCollector.o(51153)
    }

    /**
     * Can run more than once; each call starts its own thread and appends a new batch of cardCount
     * models.
     */
    public fun generateData(schema: Uri) {
        MethodCollector.i(51224)
        // Models are built on a background thread and appended to the adapter's list on the main thread. The
        // adapter learns of them only through the single notify at the end.
        object : Thread() {
            override fun run() {
                MethodCollector.i(51011)
                // Read once into a local, so both branches and the smart cast see one value even
                // if the field changes meanwhile.
                val extraSchema = extraLynxParamSchema
                val enableCanvas: Boolean
                val enableCanvasOptimize: Boolean
                val prefetchInfo: LynxSchemaConfig

                // Example: with no extra schema and a main schema carrying enable_canvas=true,
                // enableCanvas is true; once the extra schema is set, the main schema's flags are
                // ignored.
                if (extraSchema == null) {
                    enableCanvas =
                        schema.getBooleanQueryParameter(
                            "enable_canvas", false
                        )
                    enableCanvasOptimize =
                        schema.getBooleanQueryParameter(
                            "enable_canvas_optimize", false
                        )
                    prefetchInfo = LynxSchemaConfig.fromSchema(schema)
                } else {
                    enableCanvas =
                        extraSchema.getBooleanQueryParameter(
                            "enable_canvas", false
                        )
                    enableCanvasOptimize =
                        extraSchema.getBooleanQueryParameter(
                            "enable_canvas_optimize", false
                        )
                    prefetchInfo = LynxSchemaConfig.fromSchema(extraSchema)
                }
                // One factory per batch, configured from the chosen LynxSchemaConfig, builds every
                // model in the loop.
                val lynxView = LynxModelFactory(
                    params = prefetchInfo, enabled = true
                )
                // Comparing with == true turns a null lynxConfig into false; this flag, like the
                // canvas flags, is only logged.
                val enableDynamicV8 = prefetchInfo.lynxConfig?.e == true

                BulletLogger.printLog(
                    "AnnieXCardViewHolder", "$prefetchInfo, enableCanvas: $enableCanvas,  enableCanvasOptimize: $enableCanvasOptimize, enableDynamicV8 = $enableDynamicV8"
                )
                val newModels = mutableListOf<LynxModel>()
                // Example: cardCount 3 runs i = 1, 2, 3 and yields three models; the index itself
                // is unused.
                for (i in 1..cardCount) {
                    var model: LynxModel?
                    if (isSSR) {
                        model = null

                        // With a hydrate schema, the model is marked for SSR and its SsrInfo
                        // carries the hydrate URL together with a TemplateData.b() result.
                        if(hydrateSchema != null) {
                            model = lynxView.createModel(
                                schema, usePreload, TemplateData.b()
                            ).copy(
                                enableSsr = true,
                                ssrInfo = LynxModel.SsrInfo(
                                    url = hydrateSchema.toString(), templateData = TemplateData.b()
                                )
                            )
                        }

                        // Reached only when hydrateSchema was null, since the branch above
                        // otherwise assigns; the model then has only enableSsr changed.
                        if (model == null) {
                            model = lynxView.createModel(
                                schema, usePreload, TemplateData.b()
                            ).copy(enableSsr = true)
                        }
                    } else {
                        // Non-SSR cards keep the model exactly as the factory returns it.
                        model = lynxView.createModel(
                            schema, usePreload, TemplateData.b()
                        )
                    }


                    // Models are collected in a local list first, so the shared list is never
                    // touched off the main thread.
                    newModels.add(model)
                }
                // Notify only once, and not after the activity has been destroyed.
                runOnUiThread {
                    // Runs on the main thread, where the adapter also reads this list; the append
                    // happens even when the notify below is skipped.
                    lynxViewModelList.addAll(newModels)
                    if (isReleased.compareAndSet(false, true)) {
                        adapter.notifyDataSetChanged()
                    }
                }
                MethodCollector.o(51011)
            }
        }.start()
        MethodCollector.o(51224)
    }

    protected override fun onDestroy() {
        MethodCollector.i(51225)
        super.onDestroy()
        // After this, a batch still finishing on its worker thread appends its models but does not
        // notify the adapter.
        isReleased.set(true)
        MethodCollector.o(51225)
    }

    /**
     * Gives the companion function a way to reach Activity.onStop, because super can't be called
     * from outside the override; calling activity.onStop there would loop back into itself.
     */
    fun callSuperOnStop() {
        MethodCollector.i(51615)
        super.onStop()
        MethodCollector.o(51615)
    }

    protected override fun onStop() {
        MethodCollector.i(51601)
        // All stop work goes through the companion function, which reaches super through
        // callSuperOnStop.
        onStopWithEnterTransitionFix(this)
        MethodCollector.o(51601)
    }

    companion object {

        // Woven into onStop: after stopping, dispatches a pre-draw on the decor view
        // when the enter-transition optimizer is active.
        @JvmStatic
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        fun onStopWithEnterTransitionFix(activity: AnnieXCardTestActivity) {
            MethodCollector.i(51571)
            // The real stop runs first, before any decor-view work.
            activity.callSuperOnStop()
            // The pre-draw dispatch happens only when the optimizer has a context, and only on API
            // level 21 and above.
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // Any Throwable from the decor-view lookup or the dispatch is caught and
                    // dropped, so this step never makes onStop throw.
                    try {
                        WindowDecorViews.getDecorView(
                            activity.window
                        ).viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable) {
                    }
                }
            }
            MethodCollector.o(51571)
        }
    }

    public override fun onResume() {
        MethodCollector.i(51649)
        // Trace begin and end calls bracket super.onResume, so the recorded span covers just the
        // framework work; onStart below follows the same pattern.
        ActivityAgent.onTrace(
            "com.bytedance.stark.plugin.bullet.anniex.test.AnnieXCardTestActivity",
            "onResume",
            true
        )
        super.onResume()
        ActivityAgent.onTrace(
            "com.bytedance.stark.plugin.bullet.anniex.test.AnnieXCardTestActivity",
            "onResume",
            false
        )
        MethodCollector.o(51649)
    }

    public override fun onStart() {
        MethodCollector.i(51634)
        ActivityAgent.onTrace(
            "com.bytedance.stark.plugin.bullet.anniex.test.AnnieXCardTestActivity",
            "onStart",
            true
        )
        super.onStart()
        ActivityAgent.onTrace(
            "com.bytedance.stark.plugin.bullet.anniex.test.AnnieXCardTestActivity",
            "onStart",
            false
        )
        MethodCollector.o(51634)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        MethodCollector.i(51660)
        ActivityAgent.onTrace(
            "com.bytedance.stark.plugin.bullet.anniex.test.AnnieXCardTestActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
        MethodCollector.o(51660)
    }
}
