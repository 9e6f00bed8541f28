// Stands in for EZOpenSDK of the camera cloud SDK (com.videogo), which no registry serves: a plain
// stand-in with no camera cloud. It keeps the access token; with one it answers that no devices
// are shared, without one it refuses.
package com.videogo.openapi;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {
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
        return new ArrayList<>();
    }
}
