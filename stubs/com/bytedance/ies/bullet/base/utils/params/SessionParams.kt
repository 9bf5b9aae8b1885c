// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.base.utils.params): a session's params by name.
package com.bytedance.ies.bullet.base.utils.params

class SessionParams : HashMap<String, Any?>()
