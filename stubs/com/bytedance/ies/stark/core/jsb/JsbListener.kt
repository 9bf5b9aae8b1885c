// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.core.jsb): a watcher of the bridge calls the developer tools record.
package com.bytedance.ies.stark.core.jsb

interface JsbListener
