// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core): a card's load listener, told when its page has loaded or failed; a is the empty base that callers extend.
package com.bytedance.ies.bullet.core

import android.net.Uri
import com.bytedance.ies.bullet.service.base.p

interface IBulletLifeCycle {
    fun onLoadUriSuccess(uri: Uri, kitView: p?) {}

    fun onLoadFail(uri: Uri, e: Throwable) {}

    open class a : IBulletLifeCycle
}
