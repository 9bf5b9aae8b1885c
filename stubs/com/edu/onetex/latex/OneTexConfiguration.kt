// Stand-in for the OneTeX formula renderer (com.edu.onetex.latex): the engine's configuration from the app's markdown
// settings (command replacements and rollbacks, font and compatibility switches, command sets).
package com.edu.onetex.latex

data class OneTexConfiguration(
    val commandReplacementMapping: Map<String, String>,
    val commandRollbackMapping: Map<String, String>,
    val fontBold: Boolean,
    val lowVersionCompat: Boolean,
    val fixAlignLeft: Boolean,
    val fontReplace: Set<String>,
    val newSupportCommands: Set<String>,
    val skipCommands: Set<String>,
    val fixMhchemGreekAnr: Boolean,
)
