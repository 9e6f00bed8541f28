// Stands in for EZGlobalSDK of the camera cloud SDK (com.videogo), which no registry serves: a
// plain stand-in with no camera cloud, so it knows no regions.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAreaInfo;

import java.util.ArrayList;
import java.util.List;

public class EZGlobalSDK {
    private static final EZGlobalSDK instance = new EZGlobalSDK();

    public static EZGlobalSDK getInstance() {
        return instance;
    }

    public List<EZAreaInfo> getAreaList() throws BaseException {
        return new ArrayList<>();
    }
}
