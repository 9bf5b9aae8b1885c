/*
 * Enums for the module's bundle type and host build type.
 */
package com.ss.android.tecommonenvinitializer

class MultiMediaEnvContext {
    enum class BundleType { INTEGRATION, PLUGIN }
    enum class HostBuildType { INTERNAL, OFFICIAL }
}
