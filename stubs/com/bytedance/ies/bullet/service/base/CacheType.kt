// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.base): how a load may use the cache.
package com.bytedance.ies.bullet.service.base

enum class CacheType {
    NONE,
    REUSE,
}
