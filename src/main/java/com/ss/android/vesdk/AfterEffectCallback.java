/*
 * Passes after-effect algorithm results to one optional listener: a FrameResult decodes a count
 * and six floats from its ParcelReader, and dispatchResult hands that result to listener when one
 * is set.
 */
package com.ss.android.vesdk;

import com.ss.android.ttve.nativePort.ParcelReader;

public class AfterEffectCallback extends VEBachAlgorithmCallback {

    public interface ResultListener2 {
        void onResult(FrameResult result);
    }

    public static class FrameResult {
        public ParcelReader reader;
        public int count;
        public float minX;
        public float minY;
        public float maxX;
        public float maxY;
        public float confidence;
        public float rotation;

        /**
         * Reads count first, then minX, minY, maxX, maxY, confidence and rotation, so the order
         * must match the parcel layout; reader must be assigned before this call.
         */
        public void load() {
            count = reader.readInt();
            minX = reader.readFloat();
            minY = reader.readFloat();
            maxX = reader.readFloat();
            maxY = reader.readFloat();
            confidence = reader.readFloat();
            rotation = reader.readFloat();
        }
    }

    public ResultListener2 listener;

    public AfterEffectCallback() {
        algorithmType = VEBachAlgorithmType.AFTER_EFFECT;
    }

    public void dispatchResult(FrameResult result) {
        // With no listener set, the result is dropped without any log.
        if (null != listener) {
            listener.onResult(result);
        }
    }
}
