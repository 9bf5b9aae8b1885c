/*
 * Forwards each LogRecord to a wrapped InstallLogger and picks the InstallLogger method from the
 * record's numeric level. The message and throwable are passed through unchanged.
 */
package com.bytedance.applog.logging;

import com.bytedance.bdinstall.InstallLogger;

public class BdInstallLogger implements LogListener {

    private final InstallLogger delegate;

    public BdInstallLogger(InstallLogger delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handle(LogRecord record) {
        // A null delegate makes every record a no-op.
        if (delegate != null) {
            // Mapping: 1 goes to debug, 2 to warn, 3 to info and 4 to error. Any other value,
            // including 5 and 0, goes to verbose.
            switch (record.level) {
                case 1:
                    delegate.debug(record.getMessage(), record.throwable);
                    break;
                case 2:
                    delegate.warn(record.getMessage(), record.throwable);
                    break;
                case 3:
                    delegate.info(record.getMessage(), record.throwable);
                    break;
                case 4:
                    delegate.error(record.getMessage(), record.throwable);
                    break;
                default:
                    delegate.verbose(record.getMessage(), record.throwable);
                    break;
            }
        }
    }
}
