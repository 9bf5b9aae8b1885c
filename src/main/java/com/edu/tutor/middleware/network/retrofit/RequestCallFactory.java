/*
 * Declares one method, newCall, that produces a w from a String argument.
 */
package com.edu.tutor.middleware.network.retrofit;

import com.bytedance.retrofit2.w;

public interface RequestCallFactory {
    w newCall(String str);
}
