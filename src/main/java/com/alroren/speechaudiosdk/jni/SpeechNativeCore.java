/*
 * Declares the JNI entry points for a speech processing handle. These calls create the handle from
 * a mode, a configuration object and a status array, destroy it, set or read a property, and
 * process one parameter block into a result block. The audioeffect library is loaded once per
 * class, and load failures are logged rather than thrown. The constructor only creates a SAMICore.
 * The handle starts at zero and the initialized flag starts false. Every native method is private
 * and takes the handle as an argument.
 */
package com.alroren.speechaudiosdk.jni;

import com.ChunkBlockIndexingInfo;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.alroren.audiosdk.SAMICore;
import com.alroren.speechaudiosdk.jni.structures.SpeechNativeBlock;
import com.alroren.speechaudiosdk.jni.structures.SpeechNativeProperty;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SpeechNativeCore {

    private SAMICore core;
    public boolean initialized = false;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public long handle = 0;
    static {
        try {
            ChunkBlockIndexingInfo.loadLibrary("audioeffect");
        } catch (UnsatisfiedLinkError error) {
            // requireNonNull is applied to the error's message before it is handed to the logger.
            ChunkBlockIndexingInfo.logError("alroren", Objects.requireNonNull(error.getLocalizedMessage()));
        }
    }

    public SpeechNativeCore(){
        MethodCollector.i(20958);
        core = new SAMICore();
        MethodCollector.o(20958);
    }

    private native long Native_SpeechCreateHandle(int mode, Object configuration, int[] status);

    private native int Native_SpeechDestroyHandle(long handle);

    private native int Native_SpeechSetProperty(long handle, SpeechNativeProperty property);

    private native int Native_SpeechGetProperty(long handle, int key, SpeechNativeProperty property);

    private native int Native_SpeechProcess(long handle, int algorithm, SpeechNativeBlock param, SpeechNativeBlock result);
}
