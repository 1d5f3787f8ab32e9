/*
 * Implements ILogger by discarding every message; LoggerManager hands out an instance of it when
 * logging is switched off.
 */
package com.emc.performance.epl.logger;

/**
 * Perform absolutely nothing when logging
 */
public class DummyLogger implements ILogger {

    @Override
    final public void debug(String msg) {
    }

    @Override
    public final void info(String msg) {
    }

    @Override
    public final void error(String msg) {
    }

    @Override
    public final void warn(String msg) {
    }

    @Override
    public final void trace(String msg) {
    }

    /**
     * Always false, so callers that guard message building with this check skip that work
     * entirely.
     */
    @Override
    public boolean isDebugEnabled() {
        return false;
    }
}
