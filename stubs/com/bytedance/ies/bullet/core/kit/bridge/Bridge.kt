// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core.kit.bridge): a session's page bridge; nothing is called on it.
package com.bytedance.ies.bullet.core.kit.bridge

interface Bridge
