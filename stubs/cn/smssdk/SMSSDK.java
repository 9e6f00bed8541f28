// Stands in for SMSSDK, the verification-code service (cn.smssdk), which no registry serves: a
// plain stand-in with no SMS channel. Sending makes a random four-digit code for the number and
// writes it to the log (tag "SMSSDK") in place of the text message; checking compares with it.
// Both answer through the registered EventHandlers, on the calling thread.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SMSSDK {
    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private SMSSDK() {
    }

    /** Registers a handler. */
    public static synchronized void a(EventHandler handler) {
        handlers.add(handler);
    }

    /** Unregisters every handler. */
    public static synchronized void a() {
        handlers.clear();
    }

    /** Sends a code to the number (event 2). */
    public static void a(String zone, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(zone + " " + phone, code);
        }
        Log.i("SMSSDK", "code for +" + zone + " " + phone + ": " + code);
        answer(2, -1, null);
    }

    /** Checks a code against the last one sent to the number (event 3); a used code is spent. */
    public static void b(String zone, String phone, String code) {
        String sent;
        synchronized (SMSSDK.class) {
            sent = codes.get(zone + " " + phone);
            if (sent != null && sent.equals(code)) {
                codes.remove(zone + " " + phone);
            }
        }
        if (sent != null && sent.equals(code)) {
            answer(3, -1, null);
        } else {
            answer(3, 0, failure(sent == null ? "no code sent to this number" : "wrong code"));
        }
    }

    private static Throwable failure(String detail) {
        return new Throwable("{\"status\":\"failed\",\"description\":\"" + detail
                + "\",\"detail\":\"" + detail + "\"}");
    }

    private static void answer(int event, int result, Object data) {
        List<EventHandler> copy;
        synchronized (SMSSDK.class) {
            copy = new ArrayList<>(handlers);
        }
        for (EventHandler h : copy) {
            h.afterEvent(event, result, data);
        }
    }
}
