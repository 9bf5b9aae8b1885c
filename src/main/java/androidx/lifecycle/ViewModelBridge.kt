/*
 * Wraps ViewModel's tag methods in extensions declared inside androidx.lifecycle and limited to
 * the library group.
 */
package androidx.lifecycle

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun <T> ViewModel.setTagIfAbsentX(key: String, value: T): T {
  // Returns setTagIfAbsent's result rather than value itself.
  return setTagIfAbsent(key, value)
}

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun <T> ViewModel.getTagX(key: String): T? {
  return getTag(key)
}
