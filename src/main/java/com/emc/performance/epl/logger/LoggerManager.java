/*
 * Gives out the process-wide logger, selected by a static flag that is read on every call; each
 * implementation is created lazily and then reused.
 */
package com.emc.performance.epl.logger;

/**
 * This class manages logging.
 */
public final class LoggerManager {
  private static ILogger _logger;
  private static DummyLogger _dummylogger;
  /**
   * Setting this to false makes later getLogger calls return the silent logger; loggers already
   * handed out keep their behaviour.
   */
  public static boolean Enable = true;

  /**
   * @return the current logger
   */
  public static ILogger getLogger() {
      if(Enable == false){
          if(_dummylogger==null){
              _dummylogger = new DummyLogger();
          }
          return _dummylogger;
      }

    if (_logger == null) {
      _logger = new EplLogger();
    }
    return _logger;
  }
}
