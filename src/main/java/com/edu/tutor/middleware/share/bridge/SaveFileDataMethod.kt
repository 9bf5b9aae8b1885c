/*
 * Bridge handler that writes data sent from web content to a local file through TutorFileManager
 * and returns the resulting path. Before saving, it rejects names or extensions that contain path
 * separators, a NUL character, or a bare dot segment. The three params are then passed straight
 * through. Exceptions become failure code -1.
 */
package com.edu.tutor.middleware.share.bridge

import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsSaveFileDataMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.edu.tutor.middleware.share.manager.TutorFileManager
import com.edu.tutor.middleware.share.util.TutorShareLog

internal class SaveFileDataMethod : AbsSaveFileDataMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: SaveFileDataParamModel,
        callback: CompletionBlock<SaveFileDataResultModel>
    ) {
        try {
            TutorShareLog.showShareLogToast("SaveFileDataMethodIDL")
            if (!isPlainName(params.filename) || !isPlainName(params.extension)) {
                callback.onFailure(-1, "error: invalid file name")
                return
            }
            val path = TutorFileManager.saveFile(params.dataUrl, params.filename, params.extension)
            val model = c_2.a(SaveFileDataResultModel::class)
            model.filePath = path
            callback.onSuccess(model)
        } catch (e: Exception) {
            callback.onFailure(-1, e.toString())
        }
    }

    /**
     * Null passes because there is nothing to check. Otherwise a name fails if it contains '/' or
     * '\', contains a NUL, or equals "." or "..". For example, "a/b" and ".." fail, while
     * "report.v2" passes.
     */
    private fun isPlainName(name: String?): Boolean {
        if (name == null) return true
        return !name.contains('/') && !name.contains('\\') && !name.contains('\u0000') &&
                name != "." && name != ".."
    }
}
