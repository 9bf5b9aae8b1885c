/*
 * Shared type for implementations; supportedModels is one implicitly static, mutable set.
 */
package com.vivo.external_livephoto;

import java.util.HashSet;
import java.util.Set;

public interface LivePhotoApi {
    Set<String> supportedModels = new HashSet<>();
}
