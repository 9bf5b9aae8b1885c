/*
 * Selects the prefix KevaSharedPreferences puts before a store name: boe_, ppe_ or online_.
 */
package com.bytedance.edu.tutor.kv

enum class DevelopEnvironment {
    BOE,
    PPE,
    ONLINE
}
