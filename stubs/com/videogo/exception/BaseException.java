// Stands in for BaseException of the camera cloud SDK (com.videogo), which no registry serves: a
// refused call, carrying its ErrorInfo.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final ErrorInfo info;

    public BaseException(ErrorInfo info) {
        super(info.toString());
        this.info = info;
    }

    public Object getObject() {
        return info;
    }
}
