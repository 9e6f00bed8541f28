/*
 * Funnels log calls into one path. Each entry point picks a priority: 3 for a(String, Object...)
 * and a(Object), 4 for c, and 6 for the throwable and b calls. The message is formatted when
 * arguments are given, then handed with the thread's one-shot tag to every registered c that
 * accepts that priority and tag. JSON text is parsed and re-indented before logging, and
 * unparsable input is logged as Invalid Json. Both dispatch methods are synchronized on the
 * instance.
 */
package com.orhanobut.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class g implements i {
  private final ThreadLocal<String> a = new ThreadLocal<>();
  private final List<c> b = new ArrayList<>();

  @Override public void a(String tempTag, Object... args) {
    a(3, null, tempTag, args);
  }
  @Override public void a(Object object) {
    a(3, null, j.a(object));
  }
  /**
   * Resolves to a(Throwable, String, Object...) with a null throwable, so these messages go out at
   * priority 6.
   */
  public void b(String message, Object... args) {
    a(null, message, args);
  }
  public void a(Throwable throwable, String message, Object... args) {
    a(6, throwable, message, args);

  }
  @Override public void c(String message, Object... args) {
    a(4, null, message, args);

  }
  @Override public void a(String json) {
    if (j.a(json)) {
      // The cast selects a(Object) rather than a(String), which would re-enter this method.
      a((Object) "Empty/Null json content");
      return;
    }
    try {
      json = json.trim();
      if (json.startsWith("{")) {
        JSONObject jsonObject = new JSONObject(json);
        // Re-serialises with a two-space indent, so compact input is logged across several lines.
        String message = jsonObject.toString(2);
        a((Object) message);
        return;
      }
      if (json.startsWith("[")) {
        JSONArray jsonArray = new JSONArray(json);
        String message = jsonArray.toString(2);
        a((Object) message);
        return;
      }
      b("Invalid Json");
    } catch (JSONException e) {
      b("Invalid Json");
    }
  }
  /**
   * When both exist, the throwable text is joined to the message with " : ". With no message, the
   * throwable text alone is used. The result is then offered to each registered c whose
   * a(priority, tag) returns true.
   */
  public synchronized void a(int priority, String tag, String message, Throwable throwable) {
		if(throwable != null && message != null) {
			message += " : " + j.a(throwable);
		}
		
		if(throwable != null && message == null) {
			message = j.a(throwable);
		}
		if(j.a(message)) {
			message = "Empty/NULL log message";
		}
		
		for(c adapter : b) {
			if(adapter.a(priority, tag)) {
				adapter.a(priority, tag, message);
			}
		}


  }

  @Override public void a(c adapter) {
    b.add(j.b(adapter));
  }

  /**
   * Shared path for the varargs entry points: it takes the thread's tag, formats the message and
   * dispatches it. a(Object) reaches it with no args, so its text never passes through
   * String.format.
   */
  private synchronized void a(int priority, Throwable throwable, String msg, Object... args) {
    j.b(msg);
    String tag = a();

    msg = d(msg, args);

    a(priority, tag, msg, throwable);
  }

  /**
   * Reads and clears the thread's tag, so a tag applies to one log call only; null when none is
   * set.
   */
  private String a() {
    String tag = a.get();
    if (tag != null) {
      a.remove();
    }
    return tag;
  }

  /**
   * Formats only when args are given: d("id %d", 7) gives "id 7", while "100%" with no args is
   * returned untouched.
   */
  private String d(String msg, Object... args) {
    return (args == null || args.length == 0) ? msg : String.format(msg, args);
  }
}
