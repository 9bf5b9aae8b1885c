/*
 * Callback contract that receives one ImMessage per event through onEvent.
 */
package com.bytedance.im.core.client;

import com.bytedance.im.core.history.ImMessage;

public interface AtResultCallback {
    void onEvent(ImMessage message);
}
