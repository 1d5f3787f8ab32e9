/*
 * Minimal set of five string-only logging levels plus a debug-enabled check, implemented by
 * EplLogger and DummyLogger.
 */
package com.emc.performance.epl.logger;

/**
 * Abstraction of the  loger wrapper.
 */
public interface ILogger {
   void debug(String msg);
   void info(String msg);
   void error(String msg);
   void warn(String msg);
   void trace(String msg);

   boolean isDebugEnabled();
}
