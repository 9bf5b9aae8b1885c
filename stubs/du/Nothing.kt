// Stand-in for the maker's function helpers (package du): the callback that does nothing.
package du

fun nothing() {}
