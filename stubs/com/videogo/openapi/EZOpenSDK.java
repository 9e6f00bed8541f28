// Stands in for EZOpenSDK of the camera cloud SDK (com.videogo), which no registry serves. It keeps
// the access token and asks the camera cloud at apiUrl (a setting: the start and the tests point it
// at the cloud stand-in on 127.0.0.1) for the devices of that token, one page at a time; without a
// token, or refused by the camera cloud, it throws.
package com.videogo.openapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class EZOpenSDK {
    /** The camera cloud's address, e.g. "http://127.0.0.1:8080". */
    public static volatile String apiUrl;
    private static final EZOpenSDK instance = new EZOpenSDK();
    private volatile String accessToken;

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public List<EZDeviceInfo> getSharedDeviceList(int page, int pageSize) throws BaseException {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new BaseException(new ErrorInfo(-1, "no access token"));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(apiUrl + "/ys/devices").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("accessToken=" + URLEncoder.encode(accessToken, "UTF-8") + "&pageStart=" + page
                        + "&pageSize=" + pageSize).getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                throw new BaseException(new ErrorInfo(c.getResponseCode(), c.getResponseMessage()));
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(in, new TypeToken<List<EZDeviceInfo>>() {
                }.getType());
            }
        } catch (IOException e) {
            throw new BaseException(new ErrorInfo(-1, e.toString()));
        }
    }
}
