/*
 * Sets up an EGL display and an OpenGL ES context on the default display and lets callers bind it
 * to a surface. The constructor initializes EGL, tries an ES 3 context from an 8-bit RGBA config
 * first and falls back to ES 2, throwing RuntimeException when there is no display, initialization
 * fails, no ES 2 config exists or the ES 2 context fails. makeCurrent binds the context, and
 * release tears everything down and resets both fields to the EGL "no" constants, which finalize
 * checks before releasing.
 */
package app.monitor;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public final class EglHelper {
    public EGLDisplay display;
    public EGLContext context;

    public EglHelper() {
        MethodCollector.i(45595);
        this.display = EGL14.EGL_NO_DISPLAY;
        this.context = EGL14.EGL_NO_CONTEXT;
        if (this.display != EGL14.EGL_NO_DISPLAY) {
            RuntimeException exception = new RuntimeException(
                    (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}));
            MethodCollector.o(45595);
            throw exception;
        }
        EGLContext shareContext = EGL14.EGL_NO_CONTEXT;
        // Display id 0 is EGL_DEFAULT_DISPLAY.
        this.display = EGL14.eglGetDisplay(0);
        if (this.display == EGL14.EGL_NO_DISPLAY) {
            RuntimeException exception = new RuntimeException(
                    (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}));
            MethodCollector.o(45595);
            throw exception;
        }
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1].
        if (!EGL14.eglInitialize(this.display, version, 0, version, 1)) {
            this.display = null;
            RuntimeException exception = new RuntimeException(
                    (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}));
            MethodCollector.o(45595);
            throw exception;
        }
        // Try an OpenGL ES 3 context first, then fall back to ES 2
        EGLConfig config3 = chooseConfig(3);
        if (config3 != null) {
            // 12440 is EGL_CONTEXT_CLIENT_VERSION and 12344 is EGL_NONE, so this attribute list
            // asks for client version 3.
            EGLContext context3 = EGL14.eglCreateContext(this.display, config3, shareContext, new int[]{12440, 3, 12344}, 0);
            // Success is judged by eglGetError rather than the returned handle; on failure context
            // stays EGL_NO_CONTEXT and the ES 2 path below runs.
            if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                this.context = context3;
            }
        }
        if (this.context == EGL14.EGL_NO_CONTEXT) {
            EGLConfig config2 = chooseConfig(2);
            if (config2 == null) {
                RuntimeException exception = new RuntimeException(
                        (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}));
                MethodCollector.o(45595);
                throw exception;
            }
            // Same attribute list as above but asking for client version 2; an EGL error here is
            // reported with its code appended in hex.
            EGLContext context2 = EGL14.eglCreateContext(this.display, config2, shareContext, new int[]{12440, 2, 12344}, 0);
            String prefix = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
            int error = EGL14.eglGetError();
            if (error != EGL14.EGL_SUCCESS) {
                RuntimeException exception = new RuntimeException(
                        prefix +
                        (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}) +
                        Integer.toHexString(error));
                MethodCollector.o(45595);
                throw exception;
            }
            this.context = context2;
        }
        int[] values = new int[1];
        // Queries EGL_CONTEXT_CLIENT_VERSION of the chosen context into values[0].
        EGL14.eglQueryContext(this.display, this.context, 12440, values, 0);
        MethodCollector.o(45595);
    }

    public final EGLConfig chooseConfig(int version) {
        MethodCollector.i(46050);
        // Attribute pairs: 12324, 12323, 12322 and 12321 are EGL_RED, GREEN, BLUE and ALPHA_SIZE,
        // each 8 bits; 12352 is EGL_RENDERABLE_TYPE, where 4 is EGL_OPENGL_ES2_BIT and 68 adds
        // EGL_OPENGL_ES3_BIT_KHR (64) for version 3 or above; 12344 is EGL_NONE and ends the list.
        int[] attribs = {12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, version >= 3 ? 68 : 4, 12344, 0, 12344};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGLConfig config;
        // Asks for at most one matching config; on success configs[0] stays null when
        // numConfigs[0] is 0, so a null result covers both a failed call and no match.
        if (EGL14.eglChooseConfig(this.display, attribs, 0, configs, 0, 1, numConfigs, 0)) {
            config = configs[0];
        } else {
            config = null;
        }
        MethodCollector.o(46050);
        return config;
    }

    @Override
    public final void finalize() throws Throwable {
        MethodCollector.i(45811);
        try {
            if (this.display != EGL14.EGL_NO_DISPLAY) {
                release();
            }
        } finally {
            super.finalize();
            MethodCollector.o(45811);
        }
    }

    public final void makeCurrent(EGLSurface surface) {
        MethodCollector.i(45937);
        // The same surface is used for both drawing and reading; the context must not have been
        // released.
        if (!EGL14.eglMakeCurrent(this.display, surface, surface, this.context)) {
            RuntimeException exception = new RuntimeException(
                    (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}));
            MethodCollector.o(45937);
            throw exception;
        }
        MethodCollector.o(45937);
    }

    public final void release() {
        MethodCollector.i(45662);
        EGLDisplay currentDisplay = this.display;
        if (currentDisplay != EGL14.EGL_NO_DISPLAY) {
            // Destroys the context, detaches the calling thread's EGL state, then terminates the
            // display, in that order.
            EGL14.eglDestroyContext(currentDisplay, this.context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(this.display);
        }
        this.display = EGL14.EGL_NO_DISPLAY;
        this.context = EGL14.EGL_NO_CONTEXT;
        MethodCollector.o(45662);
    }
}
