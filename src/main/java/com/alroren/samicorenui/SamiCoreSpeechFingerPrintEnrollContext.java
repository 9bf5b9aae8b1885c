/*
 * Wraps a native speech fingerprint enrollment object, loading the audioeffect library the first
 * time the class is used. The constructor stores the handle of a newly created native object. The
 * init, enroll, check and cancel calls receive that handle explicitly, and the fingerprint calls
 * take raw byte arrays. finalize deletes the native object and then zeroes the handle.
 */
package com.alroren.samicorenui;

import com.ChunkBlockIndexingInfo;
import com.bytedance.frameworks.apm.trace.MethodCollector;

public class SamiCoreSpeechFingerPrintEnrollContext {
    static {
        try{
            // A load failure is logged and printed instead of thrown, so construction can proceed
            // and the error surfaces when a native method is called.
            ChunkBlockIndexingInfo.loadLibrary("audioeffect");
        }catch (UnsatisfiedLinkError e){
            ChunkBlockIndexingInfo.logError("alroren",e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * This is zero until the constructor stores the native result, and it is zero again after
     * finalize deletes the object.
     */
    private transient long handle;
    public SamiCoreSpeechFingerPrintEnrollContext(){
        MethodCollector.i(20962);
        handle = Native_newSamiCoreSpeechFingerPrintEnrollContext();
        MethodCollector.o(20962);
    }

    public native int Native_init(long handle, String models);
    public native int Native_enroll(long handle, byte[] fingerprints);
    public native int Native_check(long handle, byte[] fingerprints);
    public native int Native_cancel(long handle);

    public native long Native_newSamiCoreSpeechFingerPrintEnrollContext();
    public native void Native_deleteSamiCoreSpeechFingerPrintEnrollContext(long handle);

    @Override
    protected void finalize() throws Throwable {
        try {
            if (handle != 0) {
                Native_deleteSamiCoreSpeechFingerPrintEnrollContext(handle);
                handle = 0;
            }
        } finally {
            super.finalize();
        }
    }

}
