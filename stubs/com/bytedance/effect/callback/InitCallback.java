// Stand-in for the effect SDK (com.bytedance.effect.callback): the callback handed to an effect processor's Init.
package com.bytedance.effect.callback;

public interface InitCallback {
}
