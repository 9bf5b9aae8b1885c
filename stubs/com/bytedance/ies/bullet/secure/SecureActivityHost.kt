// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.secure): an activity that takes a security callback.
package com.bytedance.ies.bullet.secure

interface SecureActivityHost {
    interface Callback

    fun setSecureCallback(callback: Callback)
}
