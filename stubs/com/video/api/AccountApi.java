// Stands in for AccountApi of the camera cloud SDK, which no registry serves: a plain stand-in
// with no camera cloud and no SMS channel. Requesting makes a random six-digit code for the phone
// and writes it to the log (tag "AccountApi") in place of the text message; verifying compares
// with it.
package com.video.api;

import android.util.Log;

import com.videogo.exception.BaseException;

import org.json.JSONException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class AccountApi {
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private AccountApi() {
    }

    public static void requestSmsCode(String phone) throws BaseException, JSONException {
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (codes) {
            codes.put(phone, code);
        }
        Log.i("AccountApi", "code for " + phone + ": " + code);
    }

    /** True when the code is the last one sent to the phone. */
    public static Boolean verifySmsCode(String phone, String code) throws BaseException, JSONException {
        synchronized (codes) {
            String sent = codes.get(phone);
            return sent != null && sent.equals(code);
        }
    }
}
