/*
 * Defers building the real RequestManager2 until one is first needed, then forwards every call to
 * it. Until then, delegate holds a shared placeholder, and hasDelegate tells the two apart by
 * identity. The real manager is built once, under the instance lock, by start, addRequest or
 * onResponse asking the Producer. A config set before that is held in a field and handed over at
 * creation, while stop before creation does nothing and never builds a delegate.
 */
package com.bytedance.im.core.internal.queue;

import com.bytedance.im.core.history.RequestContext;
import com.bytedance.im.core.internal.queue.wrapper.RequestManagerIdentification;
import com.bytedance.im.core.internal.utils.MessageConfig2;
import com.bytedance.im.core.proto.Response;

public class LazyRequestManager implements RequestManager2 {

    // 占位实现，代理创建前使用
    private static final RequestManager2 PLACEHOLDER = new RequestManager2() {
        @Override
        public void setConfig(MessageConfig2 config) {
            throw new IllegalStateException("can't access here");
        }

        @Override
        public void addRequest(QueueItem item) {
            throw new IllegalStateException("can't access here");
        }

        @Override
        public void onResponse(Response response, RequestContext context) {
            throw new IllegalStateException("can't access here");
        }

        @Override
        public void stop() {
            throw new IllegalStateException("can't access here");
        }

        @Override
        public RequestManagerIdentification getIdentification() {
            return null;
        }
    };

    private final Producer producer;
    /**
     * Volatile so the unlocked hasDelegate checks in other threads see the delegate that
     * createDelegate publishes.
     */
    private volatile RequestManager2 delegate;
    /**
     * Holds a config only while no delegate exists; it is written and read under the instance
     * lock.
     */
    private MessageConfig2 config;

    public LazyRequestManager(Producer producer) {
        this.delegate = PLACEHOLDER;
        if (producer == null) {
            throw new NullPointerException("producer is null");
        }
        this.producer = producer;
    }

    @Override
    public void setConfig(MessageConfig2 config) {
        // Fast path without the lock. The branch below checks again under the lock because
        // createDelegate may publish in between, and then the config must go to the delegate,
        // since this field is not read again.
        if (hasDelegate()) {
            delegate.setConfig(config);
        } else {
            synchronized (this) {
                if (hasDelegate()) {
                    delegate.setConfig(config);
                } else {
                    this.config = config;
                }
            }
        }
    }

    private boolean hasDelegate() {
        return this.delegate != PLACEHOLDER;
    }

    public boolean isReady() {
        return hasDelegate();
    }

    public synchronized void start() {
        if (!hasDelegate()) {
            createDelegate();
        }
    }

    /**
     * Synchronized and re-checked, so concurrent callers run producer.create once and later
     * callers return early; if create throws, the placeholder stays and the next call tries again.
     */
    synchronized private void createDelegate() {
        if (this.delegate != PLACEHOLDER) {
            return;
        }
        RequestManager2 created = producer.create();
        // This passes null if setConfig was never called before creation. The config is applied
        // before the delegate is published, so a setConfig that sees the delegate is not
        // overwritten by the older config.
        created.setConfig(this.config);
        this.delegate = created;
    }

    @Override
    public void addRequest(QueueItem item) {
        if (!hasDelegate()) {
            createDelegate();
        }
        this.delegate.addRequest(item);
    }

    @Override
    public void onResponse(Response response, RequestContext context) {
        if (!hasDelegate()) {
            createDelegate();
        }
        this.delegate.onResponse(response, context);
    }

    @Override
    public void stop() {
        // Before creation there is nothing to stop, so this does not make the producer run.
        if (hasDelegate()) {
            this.delegate.stop();
        }
    }

    @Override
    public RequestManagerIdentification getIdentification() {
        // Yields null from the placeholder until a delegate has been created.
        return this.delegate.getIdentification();
    }

    /**
     * Supplies the real manager; it is asked once for each successful creation.
     */
    public interface Producer {
        RequestManager2 create();
    }
}
