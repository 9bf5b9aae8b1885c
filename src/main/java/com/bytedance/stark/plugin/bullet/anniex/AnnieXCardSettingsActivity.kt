/*
 * Serves as a debug settings screen that collects a card schema and rendering options, then
 * launches AnnieXCardTestActivity with them as intent extras. onCreate inflates the layout and
 * then calls initView to fill defaults and setupView to wire listeners. Three buttons lead into
 * startQrCode, openCommonPage and openSSRPage, and the last two both end in openPage. openPage
 * reads the switches, spinners and text fields at launch time, and getLynxParamsFromSettings adds
 * a settings URI when the extra-settings switch is on. The last schema is kept in StarkGlobalSp
 * under "anniex_card_last_schema", so it survives between visits.
 */
package com.bytedance.stark.plugin.bullet.anniex

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.Toast
import com.WindowDecorViews
import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.edu.tutor.control.TouchInterceptor
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringChecker
import com.bytedance.ies.stark.framework.HybridDevTool
import com.bytedance.ies.stark.framework.ui.BaseDebugActivity
import com.bytedance.ies.stark.util.StarkGlobalSp
import com.bytedance.stark.plugin.bullet.anniex.test.AnnieXCardTestActivity
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.ss.android.agilelogger.ALog

/**
 * Holds no fields of its own; every option is read back from its view when a page is opened, so
 * the views themselves are the state.
 */
class AnnieXCardSettingsActivity : BaseDebugActivity() {

    companion object {
        /**
         * Only the selected index is sent, never the label; for example, choosing "PART_ON_LAYOUT"
         * puts thread_strategy=2 into the settings URI, so reordering this array changes what each
         * number means.
         */
        private val THREAD_STRATEGY_LIST =
            arrayOf("ALL_ON_UI", "MOST_ON_TASM", "PART_ON_LAYOUT", "MULTI_THREADS")
        /**
         * The selected position goes out as the "keyReuseWay" extra, so "UpdateData" is sent as 1;
         * the order here is part of what the receiver gets.
         */
        private val REUSE_STRATEGY_LIST =
            arrayOf("ReloadTemplate", "UpdateData", "ResetData")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MethodCollector.i(51050)
        ActivityAgent.onTrace("com.bytedance.stark.plugin.bullet.anniex.AnnieXCardSettingsActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initView and setupView, because both look up views by
        // id and would get null before this call.
        setContentView(R.layout.xdebugger_bullet_activity_anniex_card_settings)

        initView()
        setupView()
        ActivityAgent.onTrace("com.bytedance.stark.plugin.bullet.anniex.AnnieXCardSettingsActivity", "onCreate", false)
        MethodCollector.o(51050)
    }

    /**
     * Sets starting values each time the screen is created: preload on, the other switch off, and
     * both spinners at index 0.
     */
    private fun initView() {
        MethodCollector.i(51137)
        val switchPreload = findViewById<Switch>(R.id.hn)
        switchPreload.isChecked = true
        val switchExternal = findViewById<Switch>(R.id.hd)
        switchExternal.isChecked = false

        val threadStrategyAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            THREAD_STRATEGY_LIST
        )
        threadStrategyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinnerThreadStrategy = findViewById<Spinner>(2131428630)
        spinnerThreadStrategy.adapter = threadStrategyAdapter
        spinnerThreadStrategy.setSelection(0)

        // The default is an empty string, so on a first visit the isNotEmpty check fails and the
        // schema field keeps whatever the layout gives it.
        val lastSchema: String? = StarkGlobalSp.getString("anniex_card_last_schema", "")
        if (StringChecker.INSTANCE.isNotEmpty(lastSchema)) {
            val schemaView = findViewById<EditText>(R.id.sz)
            schemaView.setText(lastSchema)
        }

        val reuseStrategyAdapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_item,
            REUSE_STRATEGY_LIST
        )
        reuseStrategyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner2 = findViewById<Spinner>(2131428629)
        spinner2.adapter = reuseStrategyAdapter
        spinner2.setSelection(0)
        MethodCollector.o(51137)
    }

    /**
     * Each button click first goes to ClickAgent and then to TouchInterceptor, and the action runs
     * only when the interceptor does not block it.
     */
    private fun setupView() {
        MethodCollector.i(51117)
        mTitleBar?.setTitle("AnnieX极简化卡片测试入口")

        findViewById<Button>(R.id.hu).setOnClickListener {
            MethodCollector.i(51114)
            ClickAgent.onClick(it)
            MethodCollector.i(51033)
            // The click guard may swallow the click; on any guard error the click goes through
            val blocked = try {
                ALog.i("TouchInterceptor", "hit onClick")
                TouchInterceptor.shouldIntercept(it)
            } catch (e: Exception) {
                ALog.e("TouchInterceptor", e)
                false
            }
            if (!blocked) {
                MethodCollector.i(51184)
                startQrCode()
                MethodCollector.o(51184)
            }
            MethodCollector.o(51033)
            MethodCollector.o(51114)
        }

        findViewById<Button>(R.id.hm).setOnClickListener {
            MethodCollector.i(51110)
            ClickAgent.onClick(it)
            MethodCollector.i(51055)
            val blocked = try {
                ALog.i("TouchInterceptor", "hit onClick")
                TouchInterceptor.shouldIntercept(it)
            } catch (e: Exception) {
                ALog.e("TouchInterceptor", e)
                false
            }
            if (!blocked) {
                MethodCollector.i(51180)
                openCommonPage()
                MethodCollector.o(51180)
            }
            MethodCollector.o(51055)
            MethodCollector.o(51110)
        }

        // Shows or hides the extra-settings panel; openPage reads this same switch to decide
        // whether the settings URI is attached, so values in a hidden panel are ignored.
        findViewById<Switch>(R.id.ho).setOnCheckedChangeListener { _, isChecked ->
            MethodCollector.i(51030)
            val layout = findViewById<LinearLayout>(2131428667)
            layout.visibility = if (isChecked) View.VISIBLE else View.GONE
            MethodCollector.o(51030)
        }

        findViewById<Button>(R.id.hw).setOnClickListener {
            MethodCollector.i(51108)
            ClickAgent.onClick(it)
            MethodCollector.i(51029)
            val blocked = try {
                ALog.i("TouchInterceptor", "hit onClick")
                TouchInterceptor.shouldIntercept(it)
            } catch (e: Exception) {
                ALog.e("TouchInterceptor", e)
                false
            }
            if (!blocked) {
                MethodCollector.i(51179)
                openSSRPage()
                MethodCollector.o(51179)
            }
            MethodCollector.o(51029)
            MethodCollector.o(51108)
        }
        MethodCollector.o(51117)
    }

    fun startQrCode() {
        MethodCollector.i(51204)
        // A null result does nothing. Any non-null result fills the schema field and is saved, and
        // a result containing "xdb" is also passed to HybridDevTool.handleSchema first.
        HybridDevTool.openScan(this) { result: String? ->
            MethodCollector.i(51105)
            if (result != null) {
                if (result.contains("xdb")) {
                    HybridDevTool.handleSchema(result)
                }
                onGetScanResult(result)
            }
            MethodCollector.o(51105)
        }
        MethodCollector.o(51204)
    }

    /**
     * Shared by the scan callback and onActivityResult; it writes the result to the field and to
     * StarkGlobalSp, so the next onCreate restores it.
     */
    fun onGetScanResult(r: String?) {
        MethodCollector.i(51283)
        val schemaEditor = findViewById<EditText>(R.id.sz)
        schemaEditor.setText(r)
        StarkGlobalSp.putString("anniex_card_last_schema", r)
        MethodCollector.o(51283)
    }

    fun openCommonPage() {
        MethodCollector.i(51362)
        runCatching {
            val schemaEditor = findViewById<EditText>(R.id.sz)
            // An empty field shows a toast and yields null, so openPage is skipped; any exception
            // in this block is caught by runCatching and shown as a toast instead of crashing.
            val schemaUri: Uri? = if (TextUtils.isEmpty(schemaEditor.text)) {
                Toast.makeText(this, "Schema为空", Toast.LENGTH_LONG).show()
                null
            } else {
                val schemaEditor2 = findViewById<EditText>(R.id.sz)
                val schema = schemaEditor2.getText().toString()
                // The schema is saved before it is parsed or opened, so it is kept even if opening
                // fails afterward.
                StarkGlobalSp.putString("anniex_card_last_schema", schema)
                Uri.parse(schema)
            }
            if (schemaUri != null) {
                openPage(schemaUri)
            }
            // The returned value is not used; runCatching is here only so that failures surface
            // through onFailure.
            schemaUri
        }.onFailure {
            Toast.makeText(this, "openPage error: $it", Toast.LENGTH_LONG).show()
        }
        MethodCollector.o(51362)
    }

    /**
     * Always opens the same fixed pair of URIs, with isSsr set so the launched page gets the
     * hydrate schema as a separate extra.
     */
    fun openSSRPage() {
        MethodCollector.i(51439)
        val ssrSchemaUri = Uri.parse("sslocal://ssr?url=https://storage.example/obj/eden-internal/jyzeh7nupaps/ssrtest/hydrate_dom_change/ssr.js")
        val ssrHydrateSchemaUri = Uri.parse("https://storage.example/obj/eden-internal/jyzeh7nupaps/ssrtest/hydrate_dom_change/template.js")
        openPage(ssrSchemaUri, isSsr = true, infoIsSchemeUri = ssrHydrateSchemaUri)
        MethodCollector.o(51439)
    }

    /**
     * Builds the launch intent from the current view state; the defaults make a plain call from
     * openCommonPage a non-SSR launch with no hydrate URI.
     */
    private fun openPage(schemaUri: Uri, isSsr: Boolean = false, infoIsSchemeUri: Uri? = null) {
        MethodCollector.i(51505)
        runCatching {
            // Opaque URIs such as "abc:def" are not hierarchical, so they are rejected here with a
            // toast and nothing is launched.
            if (!schemaUri.isHierarchical) {
                Toast.makeText(this, "无效的schema", Toast.LENGTH_LONG).show()
                return@runCatching schemaUri
            }
            // Card count rule: an empty field gives 1, "0" or "-3" also give 1, and "5" gives 5.
            // Text like "abc" or a value too big for Int makes toInt throw, which the outer
            // runCatching turns into an error toast with no launch.
            var count = 1
            val countEdit = findViewById<EditText>(R.id.su)
            if (!TextUtils.isEmpty(countEdit.text)) {
                val countTemp = findViewById<EditText>(R.id.su)
                val t = countTemp.text.toString().toInt()
                if (t > 0) {
                    count = t
                }
            }

            val intent = Intent(this, AnnieXCardTestActivity::class.java)

            val open = findViewById<Switch>(R.id.ho)
            // The Lynx settings URI is built only when the panel switch is on; otherwise
            // "keyLynxParams" is left out of the intent entirely.
            if (open.isChecked) {
                val lynxParamsUri = getLynxParamsFromSettings()
                intent.putExtra("keyLynxParams", lynxParamsUri)
            }

            val swithc = findViewById<Switch>(R.id.hd)
            intent.putExtra("keyExternalBundle", swithc.isChecked)

            val switch3 = findViewById<Switch>(R.id.hn)
            intent.putExtra("keyPreload", switch3.isChecked)

            // The Uri goes in as a Parcelable extra; the string form was already saved by
            // openCommonPage where it applies.
            intent.putExtra("keySchema", schemaUri)

            intent.putExtra("keyCardCount", count)

            val spinner = findViewById<Spinner>(2131428629)
            // Sends the spinner position, not its text, matching the order of REUSE_STRATEGY_LIST.
            intent.putExtra("keyReuseWay", spinner.getSelectedItemPosition())

            intent.putExtra("keyIsSSR", isSsr)

            // Only the SSR path supplies this URI, so common launches carry no
            // "keySSRHydrateSchema" extra.
            if (infoIsSchemeUri != null) {
                intent.putExtra("keySSRHydrateSchema", infoIsSchemeUri)
            }

            startActivity(intent)
            schemaUri
        }.onFailure {
            Toast.makeText(this, "openPage error: $it", Toast.LENGTH_LONG).show()
        }
        MethodCollector.o(51505)
    }

    private fun getLynxParamsFromSettings(): Uri {
        MethodCollector.i(51561)
        val sb = StringBuilder()
        sb.append("lynxSettings://settings?")

        val switch1 = findViewById<Switch>(R.id.g8)
        if (switch1.isChecked) {
            sb.append("enable_canvas=1").append("&")
        }

        val switch2 = findViewById<Switch>(R.id.g9)
        if (switch2.isChecked) {
            sb.append("enable_canvas_optimize=1").append("&")
        }

        val switch3 = findViewById<Switch>(R.id.g_)
        if (switch3.isChecked) {
            sb.append("enable_dynamic_v8=1").append("&")
        }

        val switch4 = findViewById<Switch>(2131427650)
        if (switch4.isChecked) {
            sb.append("enable_code_cache=1").append("&")
        }

        val switch5 = findViewById<Switch>(2131427652)
        if (switch5.isChecked) {
            sb.append("enable_font_scale=1").append("&")
        }

        val switch6 = findViewById<Switch>(R.id.hb)
        if (switch6.isChecked) {
            sb.append("enable_view_zoom=1").append("&")
        }

        val input = findViewById<EditText>(2131428059)
        if (!TextUtils.isEmpty(input.text)) {
            val inputGroup = findViewById<EditText>(2131428059)
            // The group text is added as typed, without encoding.
            sb.append("group=" + inputGroup.text).append("&")
        }

        val input5 = findViewById<EditText>(R.id.sv)
        if (!TextUtils.isEmpty(input5.text)) {
            val input3 = findViewById<EditText>(R.id.sv)
            val scaleText = input3.text?.toString()
            // The text must parse as a Float, or it is left out silently; note that "2" is written
            // back as "2.0", because the parsed Float is printed rather than the raw text.
            val scale = scaleText?.toFloatOrNull()
            if (scale != null) {
                sb.append("font_scale=$scale").append("&")
            }
        }

        val input6 = findViewById<EditText>(R.id.s0)
        if (!TextUtils.isEmpty(input6.text)) {
            val input4 = findViewById<EditText>(R.id.s0)
            // Uses the same rule as font scale: a non-numeric zoom is dropped without a message,
            // and numbers are written in Float form.
            val t = input4.text?.toString()?.toFloatOrNull()
            if (t != null) {
                sb.append("view_zoom=$t").append("&")
            }
        }

        val switch7 = findViewById<Switch>(R.id.ha)
        if (switch7.isChecked) {
            sb.append("preset_safe_point=1").append("&")
        }

        val switch8 = findViewById<Switch>(2131427653)
        if (switch8.isChecked) {
            sb.append("air_strict_mode=1").append("&")
        }

        val widthInput = findViewById<EditText>(R.id.sy)
        if (!TextUtils.isEmpty(widthInput.text)) {
            val widthInput2 = findViewById<EditText>(R.id.sy)
            // Only positive whole numbers are kept, so "0", "-1" or "12.5" add nothing for the
            // width.
            val presetWidth = widthInput2.text?.toString()?.toIntOrNull()
            if (presetWidth != null && presetWidth > 0) {
                sb.append("lynx_preset_width=$presetWidth").append("&")
            }
        }

        val heightInput = findViewById<EditText>(R.id.sx)
        if (!TextUtils.isEmpty(heightInput.text)) {
            val heightInput2 = findViewById<EditText>(R.id.sx)
            // Uses the same positive-integer rule as the width field.
            val presetHeight = heightInput2.text?.toString()?.toIntOrNull()
            if (presetHeight != null && presetHeight > 0) {
                sb.append("lynx_preset_height=$presetHeight").append("&")
            }
        }

        val spinner = findViewById<Spinner>(2131428630)
        // This parameter is always present, which also means the string never ends with a dangling
        // "&" from the optional entries before it.
        sb.append("thread_strategy=" + spinner.getSelectedItemPosition())
        val res = Uri.parse(sb.toString())
        MethodCollector.o(51561)
        return res
    }


    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        MethodCollector.i(51583)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request code 258, the scan is started again whatever grantResults holds; the outcome
        // of the grant is not checked here.
        if (requestCode == 258) {
            startQrCode()
        }
        MethodCollector.o(51583)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        MethodCollector.i(51607)
        super.onActivityResult(requestCode, resultCode, intent)

        // For request code 257 with RESULT_OK, it reads the scanned string from the extra and
        // handles it the same way as the openScan callback: "xdb" strings go to handleSchema, and
        // then the field is filled and saved.
        if (requestCode == 257) {
            if (resultCode == RESULT_OK && intent != null) {
                val result = intent.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult")
                if (result != null) {
                    if (result.contains("xdb")) {
                        HybridDevTool.handleSchema(result)
                    }
                    onGetScanResult(result)
                }
            }
        }
        MethodCollector.o(51607)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.stark.plugin.bullet.anniex.AnnieXCardSettingsActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.stark.plugin.bullet.anniex.AnnieXCardSettingsActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.stark.plugin.bullet.anniex.AnnieXCardSettingsActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.stark.plugin.bullet.anniex.AnnieXCardSettingsActivity", "onStart", false)
    }

    override fun onStop() {
        super.onStop()
        // Flush pending pre-draw callbacks of the decor view; failures are ignored
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            // This runs only when the optimizer holds a context and the device is on API 21 or
            // later; runCatching keeps any exception from escaping onStop.
            if (Build.VERSION.SDK_INT >= 21) {
                runCatching {
                    val activityWindow = window
                    val decorView = WindowDecorViews.getDecorView(activityWindow)
                    val observer = decorView.getViewTreeObserver()
                    observer.dispatchOnPreDraw()
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.stark.plugin.bullet.anniex.AnnieXCardSettingsActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
