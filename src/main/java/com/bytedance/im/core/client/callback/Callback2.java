/*
 * Generic result callback: onSuccess carries typed data, and onError carries an IMError.
 */
package com.bytedance.im.core.client.callback;

import com.bytedance.im.core.history.IMError;

public interface Callback2<T> {
    void onSuccess(T data);

    void onError(IMError error);
}
