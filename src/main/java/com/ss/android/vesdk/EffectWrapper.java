/*
 * Passes the given TEEffectInterface straight to VEEffect's constructor, adding no behaviour.
 */
package com.ss.android.vesdk;

import com.ss.android.ttve.nativePort.TEEffectInterface;

public class EffectWrapper extends VEEffect {
    public EffectWrapper(TEEffectInterface effectI) {
        super(effectI);
    }

}
