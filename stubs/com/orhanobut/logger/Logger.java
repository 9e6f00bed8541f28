// Stands in for the Logger class of the Logger library (com.orhanobut.logger), which no registry
// serves: the debug call, through the same printer as f.
package com.orhanobut.logger;

public final class Logger {
  private Logger() {
  }

  /** Logs any object at debug level. */
  public static void d(Object object) {
    f.printer.a(object);
  }
}
