/*
 * Supplies a single fixed style resource id to ResIdResolver.
 */
package com.bytedance.otis.ultimate.inflater.internal.resid;

final class DefaultResIds {

    static int getDefaultStyleResId() {
        return 2131952251;
    }
}
