// Stands in for the Utils class of the Logger library (com.orhanobut.logger), which no registry
// serves: the helpers g.java calls.
package com.orhanobut.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

final class j {
  private j() {
  }

  /** True for null or empty text. */
  static boolean a(CharSequence text) {
    return text == null || text.length() == 0;
  }

  /** Text of any object; arrays show their elements. */
  static String a(Object object) {
    if (object != null && object.getClass().isArray()) {
      String s = Arrays.deepToString(new Object[] {object});
      return s.substring(1, s.length() - 1);
    }
    return String.valueOf(object);
  }

  /** The stack trace of a throwable as text. */
  static String a(Throwable throwable) {
    StringWriter out = new StringWriter();
    throwable.printStackTrace(new PrintWriter(out));
    return out.toString();
  }

  /** Returns the value, or throws NullPointerException when it is null. */
  static <T> T b(T value) {
    if (value == null) {
      throw new NullPointerException();
    }
    return value;
  }
}
