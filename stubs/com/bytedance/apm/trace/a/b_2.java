// Stand-in for the maker's performance monitor (com.bytedance.apm.trace.a): a frame-rate tracer of one scene, plain (records only whether it is tracing).
package com.bytedance.apm.trace.a;

public final class b_2 {
    private final String scene;
    private boolean tracing;

    public b_2(String scene, boolean keepTracing) {
        this.scene = scene;
    }

    /** Starts or resumes tracing the scene. */
    public void a() {
        tracing = true;
    }

    /** Pauses tracing the scene. */
    public void b() {
        tracing = false;
    }
}
