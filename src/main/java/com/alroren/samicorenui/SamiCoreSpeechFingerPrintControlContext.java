/*
 * Wraps a native speech fingerprint control object, loading the audioeffect library the first time
 * the class is used. The constructor asks native code for a new object and stores its handle. The
 * init and toggle calls take that handle as an explicit argument, and finalize deletes the native
 * object.
 */
package com.alroren.samicorenui;

import com.ChunkBlockIndexingInfo;
import com.bytedance.frameworks.apm.trace.MethodCollector;

public class SamiCoreSpeechFingerPrintControlContext {
    static {
        // A failed load is only logged and printed, so the class still initializes and its native
        // calls fail later when they are invoked.
        try{
            ChunkBlockIndexingInfo.loadLibrary("audioeffect");
        }catch (UnsatisfiedLinkError e){
            ChunkBlockIndexingInfo.logError("alroren",e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private transient long handle;
    public SamiCoreSpeechFingerPrintControlContext(){
        MethodCollector.i(20970);
        handle = Native_newSamiCoreSpeechFingerPrintControlContext();
        MethodCollector.o(20970);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Zeroing the handle after deletion keeps a second pass through here from deleting the
            // same native object again.
            if (handle != 0) {
                Native_deleteSamiCoreSpeechFingerPrintControlContext(handle);
                handle = 0;
            }
        } finally {
            super.finalize();
        }
    }

    public native int Native_init(long handle, String models);
    public native int Native_toggle(long handle, int state);

    public native long Native_newSamiCoreSpeechFingerPrintControlContext();
    public native void Native_deleteSamiCoreSpeechFingerPrintControlContext(long handle);

}
