// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.base): a registry of page bridge methods; nothing is called on it.
package com.bytedance.ies.bullet.service.base

interface BridgeRegistry
