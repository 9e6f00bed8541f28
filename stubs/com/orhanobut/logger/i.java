// Stands in for the Printer interface of the Logger library (com.orhanobut.logger), which no
// registry serves; g.java implements it.
package com.orhanobut.logger;

interface i {
  /** Logs a formatted debug message. */
  void a(String message, Object... args);

  /** Logs any object at debug level. */
  void a(Object object);

  /** Logs a formatted info message. */
  void c(String message, Object... args);

  /** Logs JSON text, indented. */
  void a(String json);

  /** Adds an adapter that receives the formatted lines. */
  void a(c adapter);
}
