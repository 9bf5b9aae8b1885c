/*
 * Hands the binder of a newly bound service to the owning BinderQueue's binderQueue so code
 * waiting on it receives it; a disconnection does nothing.
 */
package app.monitor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public final class ProbeServiceConnection implements ServiceConnection {
    public final BinderQueue owner;

    public ProbeServiceConnection(BinderQueue binderQueue) {
        this.owner = binderQueue;
        MethodCollector.i(45564);
        MethodCollector.o(45564);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        MethodCollector.i(45682);
        try {
            // Any exception from put is swallowed, so a failed hand-off leaves the waiting side
            // without a binder.
            this.owner.binderQueue.put(binder);
        } catch (Exception ignored) {
        }
        MethodCollector.o(45682);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
