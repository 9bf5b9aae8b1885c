/*
 * Declares the JNI entry points for a speech link layer handle, mirroring the speech core wrapper.
 * Creation takes a sampling rate instead of a mode, and processing takes no algorithm selector.
 * The audioeffect library is loaded once per class, and failures are logged. The constructor
 * creates a SAMICore, which this class holds in a final field. The handle starts at zero and the
 * initialized flag starts false. Every native method is private and takes the handle as an
 * explicit argument.
 */
package com.alroren.speechlinklayersdk.jni;

import com.ChunkBlockIndexingInfo;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.alroren.audiosdk.SAMICore;
import com.alroren.speechaudiosdk.jni.structures.SpeechNativeBlock;
import com.alroren.speechaudiosdk.jni.structures.SpeechNativeProperty;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SpeechNativeLinkLayer {
    private final SAMICore core;
    public boolean initialized = false;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public long handle = 0;
    static {
        try {
            ChunkBlockIndexingInfo.loadLibrary("audioeffect");
        } catch (UnsatisfiedLinkError error) {
            ChunkBlockIndexingInfo.logError("alroren", Objects.requireNonNull(error.getLocalizedMessage()));
        }
    }

    public SpeechNativeLinkLayer(){
        MethodCollector.i(20969);
        core = new SAMICore();
        MethodCollector.o(20969);
    }

    /**
     * The int array is passed to native code together with the sampling rate and configuration
     * when a handle is requested.
     */
    private native long Native_SpeechCreateHandle(int samplingRate, Object configuration, int[] status);

    private native int Native_SpeechDestroyHandle(long handle);

    private native int Native_SpeechSetProperty(long handle, SpeechNativeProperty property);

    private native int Native_SpeechGetProperty(long handle, int key, SpeechNativeProperty property);

    private native int Native_SpeechProcess(long handle, SpeechNativeBlock param, SpeechNativeBlock result);

}
