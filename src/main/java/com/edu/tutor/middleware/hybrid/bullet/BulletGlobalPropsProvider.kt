/*
 * Supplies global props to the hybrid container by returning HybridContext's globalProps(), or an
 * empty map when no HybridContext is found.
 */
package com.edu.tutor.middleware.hybrid.bullet

import com.bytedance.ies.bullet.core.a.a.b_2
import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.tutor.middleware.hybrid.HybridContext

class BulletGlobalPropsProvider : com.bytedance.ies.bullet.kit.lynx.a.a_2() {

    override fun e(providerFactory: b_2): Map<String, Any> {
        return a_2.a(HybridContext::class)?.globalProps() ?: hashMapOf()
    }
}
