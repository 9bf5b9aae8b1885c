/*
 * Routes events to listeners keyed by the exact runtime class of the event, delivering them on the
 * looper thread named by threadName. subscribe derives the event type from the listener's generic
 * interface and registers the listener in a per-type Subscribers set. post moves to the target
 * thread if needed, records the event as that type's sticky value and calls each listener. A new
 * subscriber can ask for the stored sticky event, which is delivered asynchronously on the same
 * thread; registration and lookup share subscribeLock, while listener calls run outside it.
 */
package com.bytedance.bdinstall.event;

import android.os.Looper;

import com.bytedance.bdinstall.ThreadUtils;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内部支持相关不同event的订阅分发，不支持EVENT的子类订阅
 */
public class EventBus {
    private final Object subscribeLock = new Object();
    private final Object postLock = new Object();
    private final ConcurrentHashMap<Type, Subscribers> subscribers = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<EventKey, Object> stickyEvents = new ConcurrentHashMap<>();
    public String threadName = null;

    public EventBus() {
        MethodCollector.i(22860);
        MethodCollector.o(22860);
    }

    public <EVENT> void subscribe(boolean dispatchSticky, final EventListener<EVENT> listener) {
        MethodCollector.i(22944);
        if (listener == null) {
            MethodCollector.o(22944);
            return;
        }

        // Takes the type argument of the first interface the listener class directly implements,
        // so that interface must be parameterized, as in an anonymous EventListener of a concrete
        // type; otherwise the cast throws ClassCastException.
        final Type type = ((ParameterizedType) listener.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        try {
            synchronized (subscribeLock) {
                Subscribers subscribers = this.subscribers.get(type);
                if (subscribers == null) {
                    subscribers = new Subscribers();
                    this.subscribers.put(type, subscribers);
                }
                // The map serves as a concurrent set, and postLock is only the stored value.
                subscribers.addListener(listener, postLock);
                if (listener instanceof EventKey) {
                    stickyEvents.put((EventKey) listener, postLock);
                }
                // sticky holds the last event posted for this type, so a late subscriber can catch
                // up on it.
                if (dispatchSticky && subscribers.sticky != null) {
                    dispatchSticky(listener, subscribers, subscribers.sticky);
                }
            }
        } finally {
            MethodCollector.o(22944);
        }
    }

    private <EVENT> void dispatchSticky(final EventListener<EVENT> listener, final Subscribers subscribers, final Object event) {
        MethodCollector.i(23049);
        // Runs later on the bus thread and delivers only if the listener is still in the set when
        // the task runs.
        ThreadUtils.post(threadName, new Runnable() {
            @Override
            public void run() {
                for (EventListener l : subscribers.getListeners()) {
                    if (listener == l) {
                        listener.onEvent((EVENT) event);
                        break;
                    }
                }
            }
        });
        MethodCollector.o(23049);
    }

    public void removeSticky(Object key) {
        MethodCollector.i(23050);
        if (key == null) {
            MethodCollector.o(23050);
            return;
        }
        try {
            synchronized (subscribeLock) {
                EventKey find = null;
                Set<EventKey> keys = stickyEvents.keySet();
                for (EventKey k : keys) {
                    // Matches owner by identity and takes only the first match.
                    if (k.owner == key) {
                        find = k;
                        break;
                    }
                }
                if (find != null) {
                    removeSticky(find);
                    stickyEvents.remove(find);
                }
            }
        } finally {
            MethodCollector.o(23050);
        }
    }

    public <Event> void post(final Event event) {
        MethodCollector.i(23158);
        // Calls from any other thread are re-posted to the bus thread and return at once, so
        // listeners always run on that thread and delivery may not have happened when the caller
        // resumes.
        if (Looper.myLooper() != ThreadUtils.getLooper(threadName)) {
            ThreadUtils.post(threadName, new Runnable() {
                @Override
                public void run() {
                    EventBus.this.post(event);
                }
            });
            MethodCollector.o(23158);
            return;
        }

        Subscribers subscribers = null;
        try {
            synchronized (subscribeLock) {
                // The event must be non-null, since getClass on null throws NullPointerException;
                // creating an empty Subscribers lets the sticky value be stored before anyone
                // subscribes.
                subscribers = this.subscribers.get(event.getClass());
                if (subscribers == null) {
                    subscribers = new Subscribers();
                    this.subscribers.put(event.getClass(), subscribers);
                }
            }
        } catch (Throwable t) {
            // 查找订阅者失败时同样结束方法追踪
            MethodCollector.o(23158);
            throw t;
        }

        // Set before delivery, so it holds the latest event even if a listener throws.
        subscribers.sticky = event;
        // Iterates a live ConcurrentHashMap key view outside the lock, so subscribing during
        // delivery throws no ConcurrentModificationException and the new listener may or may not
        // be called.
        for (EventListener listener : subscribers.getListeners()) {
            if (listener != null) listener.onEvent(event);
        }
        MethodCollector.o(23158);
    }

    private static class Subscribers {
        ConcurrentHashMap<EventListener, Object> listeners = new ConcurrentHashMap<>();
        Object sticky;

        private Subscribers() {
            MethodCollector.i(22799);
            MethodCollector.o(22799);
        }

        Set<EventListener> getListeners() {
            MethodCollector.i(22897);
            // Returns the live key view rather than a snapshot.
            Set<EventListener> set = listeners.keySet();
            MethodCollector.o(22897);
            return set;
        }

        public void addListener(EventListener listener, Object postLock) {
            MethodCollector.i(22996);
            listeners.put(listener, postLock);
            MethodCollector.o(22996);
        }
    }
}
