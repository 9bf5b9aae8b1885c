/*
 * Applies a binary patch in native code: the source, patch and destination paths go to patchNative
 * along with a buffer capacity and the verification algorithm id and expected new size from the
 * patch parameters, and any nonzero result becomes a PatchException.
 */
package com.volcengine.diff.core.algorithms;

import com.volcengine.diff.core.PatchInfo;
import com.volcengine.diff.core.exception.PatchException;
import com.volcengine.diff.core.utils.FileUtils;

import java.io.File;
import java.util.Map;

public abstract class WPPatchAlgorithm implements DiffAlgorithm {
    @Override
    public void patch(File sourceFile, PatchInfo info, File dstFile, Map<String, String> callbackParams) {
        PatchInfo.Params params = info.params;
        FileUtils.ensureFile(dstFile);

        // The membuf_capacity argument is 1 << 26, which is 67,108,864 bytes (64 MiB).
        int errcode = patchNative(sourceFile.getAbsolutePath(),
                info.patchFile.getAbsolutePath(),
                dstFile.getAbsolutePath(),
                1 << 26,
                params.algId,
                params.newBinSize);
        if (errcode != 0) {
            // native error codes are reported offset by 10000
            throw new PatchException(info, dstFile, 10000 + errcode);
        }
    }

    private static native int patchNative(String sourcepath, String patchpath, String newpath, int membuf_capacity, int verify_alg_id, long verify_newbin_size);
}
