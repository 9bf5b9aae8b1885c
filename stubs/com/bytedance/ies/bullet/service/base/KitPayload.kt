// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.base): what a kit reports with its load events; nothing is called on it.
package com.bytedance.ies.bullet.service.base

interface KitPayload
