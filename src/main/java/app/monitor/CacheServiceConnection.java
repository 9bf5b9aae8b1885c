/*
 * Hands the binder of a newly bound service to its owner's binderQueue, so code waiting on that
 * queue receives it; a disconnection does nothing.
 */
package app.monitor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public final class CacheServiceConnection implements ServiceConnection {
    public final BinderHolder owner;

    public CacheServiceConnection(BinderHolder binderHolder) {
        this.owner = binderHolder;
        MethodCollector.i(45559);
        MethodCollector.o(45559);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        MethodCollector.i(45683);
        try {
            // Any exception from put is swallowed, so a failed hand-off just leaves the waiting
            // side without a binder.
            this.owner.binderQueue.put(binder);
        } catch (Exception ignored) {
        }
        MethodCollector.o(45683);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
