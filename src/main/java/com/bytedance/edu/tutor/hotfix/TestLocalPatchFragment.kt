/*
 * Shows a bottom sheet for installing a hotfix patch, either through a plain install call or from
 * a patch file the user selects. onCreateView inflates the binding and hands it to initView, which
 * wires the buttons and looks for a known patch file on an IO thread. A document picked through
 * pickPatchLauncher goes to handlePickedResult, which resolves it to a File directly or by copying
 * it into the cache. Both paths end in showSelectedPatch, which sets selectedPatchFile and enables
 * the second button. That button installs the file and closes the sheet.
 */
package com.bytedance.edu.tutor.hotfix

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.platform_xspace.databinding.CommonHotfixLocalTestPopupBinding
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.util.ThreadUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.ServiceManager2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink
import okio.source

class TestLocalPatchFragment : BottomSheetDialogFragment() {
    companion object {
        init {
            MethodCollector.i(4001)
            MethodCollector.o(4001)
        }
    }

    /**
     * Registered as a property initializer, because AndroidX requires result launchers to be
     * registered before the fragment is created; a null result, such as a cancelled picker, is
     * ignored.
     */
    val pickPatchLauncher = run {
        MethodCollector.i(3376)
        registerForActivityResult(PatchDocumentContract()) {
            if (it != null) {
                handlePickedResult(it)
            }
        }.also {
            MethodCollector.o(3376)
        }
    }
    private var binding: CommonHotfixLocalTestPopupBinding? = null

    /**
     * Written only by showSelectedPatch and read by the second button's click handler.
     */
    var selectedPatchFile: File? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        MethodCollector.i(3452)
        val binding = CommonHotfixLocalTestPopupBinding.inflate(inflater, container, false)
        this.binding = binding
        initView(binding)
        MethodCollector.o(3452)
        return binding.rootLayout
    }

    private fun initView(binding: CommonHotfixLocalTestPopupBinding) {
        MethodCollector.i(3519)
        // Calls install with no file argument, independent of any selection.
        binding.firstButton.setClickListener {
            HotfixManager.PatchInstaller.install()
        }

        binding.secondTextView.setClickListener {
            // The MIME array is passed to OpenDocument as the picker's type filter.
            pickPatchLauncher.launch(arrayOf("text/x-diff"))
        }
        // Stays disabled until showSelectedPatch enables it.
        binding.secondButton.isEnabled = false
        binding.secondButton.setClickListener {
            // Does nothing when no file is selected; otherwise it starts the install on IO and
            // dismisses at once, without waiting for the install.
            selectedPatchFile?.let {
                lifecycleScope.launch(Dispatchers.IO) {
                    HotfixManager.PatchInstaller.install(it)
                }
                dismissAllowingStateLoss()
            }
        }
        // Runs in the view's lifecycle scope, so the lookup ends with the view; a null result
        // leaves the UI unchanged.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                findLocalPatch()
            }?.also {
                showSelectedPatch(it)
            }
        }
        MethodCollector.o(3519)
    }

    private fun findLocalPatch(): File? {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)?.let {
            // Resolves to Downloads/<packageName>/patch/local_test.patch, and yields null unless
            // it is an existing regular file.
            File(it, "${requireContext().packageName}/patch/local_test.patch").takeIf { file ->
                file.isFile && file.exists()
            }
        }
    }

    fun showSelectedPatch(patch: File, uri: Uri? = null) {
        MethodCollector.i(3594)
        // Touches views and shared state, so callers must be on the main thread; both callers
        // resume on the main dispatcher.
        ThreadUtils.checkMainThread()
        selectedPatchFile = patch
        this.binding?.also {
            // A picked document shows its URI; the auto-found file shows its path.
            it.firstTextView.text = (uri?.toString() ?: patch.absolutePath)
            it.secondButton.isEnabled = true
        }
        MethodCollector.o(3594)
    }

    private fun handlePickedResult(uri: Uri) {
        MethodCollector.i(3753)
        // The picker result can arrive after the fragment is detached, and requireContext would
        // throw then.
        if (!isAdded) {
            MethodCollector.o(3753)
            return
        }
        val context = requireContext()
        val resolver = context.contentResolver
        val type = resolver.getType(uri)

        // A missing service is logged and reported but does not stop handling the pick; it only
        // suppresses the debug log below.
        var appInfoService = ServiceManager2.getService(AppInfoService::class.java)
        if (appInfoService == null) {
            val msg = "Fail to get service: ${AppInfoService::class.java.name}"
            Logger2.error("ServiceManagerWrapper", msg)
            CrashReporter.report(msg)
        }
        if (appInfoService?.isApkDebuggable() == true || appInfoService?.isLocal() == true) {
            if ("TestLocalPatchFragment".isNullOrEmpty()
                    .not()
            ) {
                Logger2.debug("TestLocalPatchFragment", "File picked ==> [$type] $uri")
            }
        }

        lifecycleScope.launch {
            // 非file://的Uri无法直接转为File，复制到缓存目录
            val file = kotlin.runCatching { uri.toFile() }.getOrNull()
                    ?: withContext(Dispatchers.IO) {
                        copyPickedFile(context, resolver, uri)
                    }
            // The file is null when the resolver opens no stream, and then nothing gets selected.
            file?.also {
                showSelectedPatch(it, uri)
            }
        }
        MethodCollector.o(3753)
    }

    private fun copyPickedFile(context: Context, resolver: ContentResolver, uri: Uri): File? {
        return resolver.openInputStream(uri)?.use {
            // Every pick reuses this one cache path, so a new copy overwrites the previous one;
            // the input stream is closed by the outer use and the sink by the inner one.
            File(context.cacheDir, "tmp/local_patch.patch").also { file ->
                file.ensureFileExists()
                val patchSource = it.source().buffer()
                file.sink().buffer().use { output ->
                    output.writeAll(patchSource)
                }
            }
        }
    }

    /**
     * Returns true if the file already exists; otherwise it creates missing parent directories and
     * the file, and returns false if creation fails or throws.
     */
    fun File.ensureFileExists(): Boolean {
        MethodCollector.i(3821)
        return if (exists()) {
            MethodCollector.o(3821)
            true
        } else {
            parentFile?.also {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            val result = kotlin.runCatching { return@runCatching createNewFile() }.getOrNull()?:false
            MethodCollector.o(3821)
            result
        }
    }

    private class PatchDocumentContract : ActivityResultContracts.OpenDocument() {
        override fun createIntent(context: Context, input: Array<String>): Intent {
            // Wraps the OpenDocument intent in a chooser with a fixed title.
            return Intent.createChooser(super.createIntent(context, input), "Choose Hotfix Patch")
        }
    }

    /**
     * View实例缓存
     *
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * 清除View实例缓存
     */
    fun clearViewCache() {
        MethodCollector.i(3899)
        viewCache.clear()
        MethodCollector.o(3899)
    }

    override fun onDestroyView() {
        MethodCollector.i(4087)
        super.onDestroyView()
        // Empties viewCache whenever the view is torn down.
        clearViewCache()
        MethodCollector.o(4087)
    }

}
