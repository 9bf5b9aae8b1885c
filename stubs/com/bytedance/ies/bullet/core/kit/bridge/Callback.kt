// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core.kit.bridge): the callback a registry's bridge call answers through; nothing is called on it.
package com.bytedance.ies.bullet.core.kit.bridge

interface Callback
