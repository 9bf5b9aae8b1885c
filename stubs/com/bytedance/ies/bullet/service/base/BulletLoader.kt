// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.base): a session's loader; nothing is called on it.
package com.bytedance.ies.bullet.service.base

interface BulletLoader
