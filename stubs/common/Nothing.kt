// Stand-in for the maker's function helpers (package common): the callback that does nothing.
package common

fun nothing() {}
