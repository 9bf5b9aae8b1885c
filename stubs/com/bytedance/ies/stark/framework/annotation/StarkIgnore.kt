// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.annotation): marks a class that the tools leave out of their own inspection.
package com.bytedance.ies.stark.framework.annotation

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class StarkIgnore
