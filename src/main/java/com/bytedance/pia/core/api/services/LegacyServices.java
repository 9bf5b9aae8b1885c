/*
 * Kept only for WrappedException, which wraps any Throwable as an unchecked exception.
 */
package com.bytedance.pia.core.api.services;

@Deprecated
public interface LegacyServices {
    class WrappedException extends RuntimeException {
        public WrappedException(Throwable cause) {
            super(cause);
        }
    }
}
