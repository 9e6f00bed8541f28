// Stands in for the static facade of the Logger library (com.orhanobut.logger), which no registry
// serves: one printer (g.java) writing to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public final class f {
  static final g printer = new g();

  static {
    printer.a(new c() {
      @Override public boolean a(int priority, String tag) {
        return true;
      }

      @Override public void a(int priority, String tag, String message) {
        Log.println(priority, tag == null ? "PRETTY_LOGGER" : tag, message);
      }
    });
  }

  private f() {
  }

  /** Logs JSON text, indented. */
  public static void a(String json) {
    printer.a(json);
  }

  /** Logs a formatted error message. */
  public static void b(String message, Object... args) {
    printer.b(message, args);
  }
}
