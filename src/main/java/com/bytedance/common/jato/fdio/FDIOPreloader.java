/*
 * Preloads files from a "jato_fdio" folder under the app cache directory. It builds the full path
 * from the given relative path and hands it, with the ready flag, to a native routine. The context
 * and executor come from Jato at construction.
 */
package com.bytedance.common.jato.fdio;

import android.content.Context;

import com.bytedance.common.jato.Jato;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class FDIOPreloader implements PreloadTask {
    private ExecutorService workExecutor;
    private Context context;

    public FDIOPreloader() {
        MethodCollector.i(17427);
        workExecutor = Jato.getWorkExecutorService();
        context = Jato.getContext();
        MethodCollector.o(17427);
    }

    @Override
    public void setReady(boolean ready) {
    }

    @Override
    public void preload(String path, boolean ready) {
        MethodCollector.i(17431);
        // path must not be null, since isEmpty is called on it. The call returns early for an
        // empty path or when Jato supplied no context or executor.
        if (path.isEmpty() || context == null || workExecutor == null) {
            MethodCollector.o(17431);
            return;
        }

        // For example, "a/b.bin" resolves to <cacheDir>/jato_fdio/a/b.bin.
        String local = context.getCacheDir().getAbsolutePath() + File.separator +
                "jato_fdio" + File.separator + path;

        File localFile = new File(local);

        // A missing file is skipped silently, with no error reported.
        if (localFile.exists()) {
            // start preload task
            nativeStartPreload(localFile.getAbsolutePath(), ready);
        }
        MethodCollector.o(17431);
    }

    private static native void nativeStartPreload(String path, boolean ready);
}
