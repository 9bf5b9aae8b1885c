/*
 * Adds no members; WebxCallback only extends d_2.a_2 under its own name.
 */
package com.edu.tutor.middleware.hybrid.webx.callback;

import com.bytedance.webx.d_2;

public interface WebxCallback extends d_2.a_2 {
}
