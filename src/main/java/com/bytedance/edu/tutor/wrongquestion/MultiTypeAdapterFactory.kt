/*
 * Supplies a fresh MultiTypeAdapter instance on every call.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter

object MultiTypeAdapterFactory : () -> MultiTypeAdapter {
    override fun invoke(): MultiTypeAdapter = MultiTypeAdapter()
}
