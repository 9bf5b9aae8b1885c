// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.base.utils): a session's cached params; nothing is called on it.
package com.bytedance.ies.bullet.service.base.utils

class SessionParamsCache
