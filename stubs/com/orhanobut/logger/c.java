// Stands in for the LogAdapter interface of the Logger library (com.orhanobut.logger), which no
// registry serves: where g.java hands its formatted lines.
package com.orhanobut.logger;

interface c {
  /** Whether this adapter takes a line of the given priority and tag. */
  boolean a(int priority, String tag);

  /** Writes one line. */
  void a(int priority, String tag, String message);
}
