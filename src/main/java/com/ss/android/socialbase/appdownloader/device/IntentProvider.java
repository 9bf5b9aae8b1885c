/*
 * Supplies an Intent through a single getIntent method; AbsDevicePlan implements it.
 */
package com.ss.android.socialbase.appdownloader.device;

import android.content.Intent;

public interface IntentProvider {
    Intent getIntent();
}
