// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.core.jsb): a hook the developer tools put on bridge calls and their answers.
package com.bytedance.ies.stark.core.jsb

interface JsbInterceptor
