// Stand-in for the maker's crash-guard library (com.bytedance.platform.godzilla.plugin): the moments at which the guard starts its parts.
package com.bytedance.platform.godzilla.plugin;

public enum StartType {
    /** The uncaught-exception handler that asks each plugin is installed. */
    REGISTER_EXCEPTION
}
