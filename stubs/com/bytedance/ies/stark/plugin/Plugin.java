// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.plugin): the base of a developer-tools plugin, which the plugin life-cycle listeners are told about.
package com.bytedance.ies.stark.plugin;

public abstract class Plugin {
}
