/*
 * Forwards messages to a single SLF4J logger named "com.emc.performance.epl", adding a per-level
 * prefix such as "EPL Warn: " so EPL output can be recognised within shared logs.
 */
package com.emc.performance.epl.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EplLogger implements ILogger{
    /**
     * Shared by every EplLogger instance; the null checks below make each call a no-op if the
     * factory ever returned null.
     */
    private static final Logger logger = LoggerFactory.getLogger("com.emc.performance.epl");

    /**
     * The prefixed string is concatenated before SLF4J checks the level, so it is built even when
     * debug output is disabled.
     */
    final public void debug(String msg){
        if(logger!=null) logger.debug("EPL Debug: " + msg);
    }

    public final void info(String msg){
        if(logger!=null) logger.info("EPL Info: " + msg);
    }

    public final void error(String msg){
        if(logger!=null) logger.error("EPL Error: " + msg);
    }

    public final void warn(String msg){
        if(logger!=null) logger.warn("EPL Warn: " + msg);
    }

    public final void trace(String msg){
        if(logger!=null) logger.trace("EPL Trace: " + msg);
    }

    @Override
    public final boolean isDebugEnabled() {
        return logger!=null && logger.isDebugEnabled();
    }
}
