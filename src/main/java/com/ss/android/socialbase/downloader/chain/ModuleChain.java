/*
 * Runs its bound steps in order. Each step receives the chain itself as the continuation to call
 * for the next step.
 */
package com.ss.android.socialbase.downloader.chain;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.task.DownloadStep;
import com.ss.android.socialbase.downloader.task.ThrowingRunnable;

import java.util.ArrayList;
import java.util.List;

public class ModuleChain implements ThrowingRunnable {

    private DownloadContext context;
    private List<DownloadStep> moduleList;
    private int index;

    public ModuleChain(DownloadContext context) {
        this.moduleList = new ArrayList<>();
        this.context = context;
    }

    public ModuleChain addModule(DownloadStep step) {
        // Steps whose bind returns null are left out.
        DownloadStep module = step.bind(context);
        if (module == null) {
            return this;
        }
        moduleList.add(module);
        return this;
    }

    @Override
    public void execute() throws BaseException {
        // Past the last step the call does nothing, so the final step may still call next.
        if (index == moduleList.size()) {
            return;
        }
        DownloadStep next = moduleList.get(index);
        // The index advances before the step runs, because the step calls back into this method
        // for the next one.
        index++;
        next.execute(this);
    }

    public void reset() {
        // Must be called before the chain runs again; otherwise execute returns at once.
        index = 0;
    }
}
